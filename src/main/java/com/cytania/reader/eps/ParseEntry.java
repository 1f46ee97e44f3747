/*
 * An immutable pair of keys that EpsParser2.configure registers: the first gets the opening action
 * and the second the closing one.
 */
package com.cytania.reader.eps;

/**
 * A pair of keys for EpsParser2: the first opens an object, the second closes it.
 */
public class ParseEntry {
    public final String first;
    public final String second;

    public ParseEntry(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
