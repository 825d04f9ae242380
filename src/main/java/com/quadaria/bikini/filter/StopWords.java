/*
 * Supplies a fixed list of common English function words, such as articles, conjunctions and
 * prepositions, built fresh by createStopWords on each call.
 */
package com.quadaria.bikini.filter;

import java.util.ArrayList;
import java.util.List;

public class StopWords
{
    /**
     * Refers to the list built by the latest call; each call assigns a new list, so lists returned
     * earlier are not changed by later calls.
     */
    private static List stopWords;
    private StopWords() {

    }

    /**
     * Returns a new mutable ArrayList of 50 lowercase entries; the variants "'til", "til" and
     * "till" are separate entries, so anything that uses it for lookup must match each form
     * exactly.
     */
    public static List createStopWords() {
        stopWords = new ArrayList();
        stopWords.add("a");
        stopWords.add("after");
        stopWords.add("although");
        stopWords.add("am");
        stopWords.add("an");
        stopWords.add("and");
        stopWords.add("are");
        stopWords.add("as");
        stopWords.add("be");
        stopWords.add("because");
        stopWords.add("before");
        stopWords.add("but");
        stopWords.add("even");
        stopWords.add("for");
        stopWords.add("if");
        stopWords.add("in");
        stopWords.add("is");
        stopWords.add("like");
        stopWords.add("neither");
        stopWords.add("nor");
        stopWords.add("not");
        stopWords.add("of");
        stopWords.add("only");
        stopWords.add("or");
        stopWords.add("out");
        stopWords.add("since");
        stopWords.add("so");
        stopWords.add("than");
        stopWords.add("that");
        stopWords.add("the");
        stopWords.add("then");
        stopWords.add("this");
        stopWords.add("though");
        stopWords.add("'til");
        stopWords.add("til");
        stopWords.add("till");
        stopWords.add("to");
        stopWords.add("unless");
        stopWords.add("until");
        stopWords.add("was");
        stopWords.add("were");
        stopWords.add("when");
        stopWords.add("whenever");
        stopWords.add("where");
        stopWords.add("whereas");
        stopWords.add("wherever");
        stopWords.add("whether");
        stopWords.add("while");
        stopWords.add("with");
        stopWords.add("yet");

        return stopWords;
    }

}
