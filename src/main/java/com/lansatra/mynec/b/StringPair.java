/*
 * Immutable pair of two strings, set once in the constructor and read through getFirst and
 * getSecond.
 */
package com.lansatra.mynec.b;

public class StringPair {
    private String first;
    private String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

}
