/*
 * Holds two shared scope values, local and remote; the private constructor keeps them the only
 * instances, so equals compares identity.
 */
package com.quadaria.bikini.rules;

public class FolderScope {

    // Attributes
    public static FolderScope local = new FolderScope("local");
    public static FolderScope remote = new FolderScope("remote");

    private String value;

    private FolderScope(String value) {
        this.value = value;
    }

    // Public methods ------------------------------------------------------
    public static FolderScope parse(String text) {
        if (text.equalsIgnoreCase("local")) {
            return local;
        } else if (text.equalsIgnoreCase("remote")) {
            return remote;
        } else {
            return null;
        }
    }

    public String toString() {
        return value;
    }
}
