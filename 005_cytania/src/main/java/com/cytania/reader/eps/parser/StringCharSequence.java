/*
 * Adapts a String to ICharSequence by delegating length, charAt and subSequence to it, while
 * equality and hashing come from AbstractCharSequence.
 */
package com.cytania.reader.eps.parser;

public class StringCharSequence extends AbstractCharSequence {
    String value;

    public StringCharSequence(String value) {
        this.value = value;
    }

    public char charAt(int index) {
        return value.charAt(index);
    }

    public int length() {
        return value.length();
    }

    /**
     * end is exclusive, as in String.substring.
     */
    public ICharSequence subSequence(int begin, int end) {
        return new StringCharSequence(value.substring(begin, end));
    }

    public String toString() {
        return value;
    }
}
