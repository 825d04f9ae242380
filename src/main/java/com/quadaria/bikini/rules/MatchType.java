/*
 * Holds the two ways a rule combines its conditions, any and all; the private constructor keeps
 * them the only instances, and MailRule.matches compares against them.
 */
package com.quadaria.bikini.rules;

public class MatchType {
    // Attributes
    public static MatchType any = new MatchType("any");
    public static MatchType all = new MatchType("all");

    private String value;

    private MatchType(String value) {
        this.value = value;
    }

    // Public methods ------------------------------------------------------
    public static MatchType parse(String text) {
        if (text.equalsIgnoreCase("any")) {
            return any;
        } else if (text.equalsIgnoreCase("all")) {
            return all;
        } else {
            return null;
        }
    }

    public String toString() {
        return value;
    }
}
