/*
 * Gives a string two hashes, both masked non-negative; the second equals the first hash of the
 * reversed string, so "ab" and "ba" swap values.
 */
package com.cytania.java.util;

/**
 * A String as a CuckooTable key; the second hash is taken over the reversed characters.
 */
public class StringKey extends CuckooTable.CuckooKey {
    final String s;

    public StringKey(String s) {
        this.s = s;
    }

    public int hashCode() {
        return s.hashCode() & 0x7fffffff;
    }

    public int hashCode2() {
        int h = 0;
        for (int i = s.length() - 1; i >= 0; i--) {
            h = 31 * h + s.charAt(i);
        }
        return h & 0x7fffffff;
    }

    public boolean equals(Object o) {
        // Equal only to another StringKey holding an equal string.
        return o instanceof StringKey && ((StringKey) o).s.equals(s);
    }
}
