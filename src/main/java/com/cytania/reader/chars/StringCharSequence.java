/*
 * Wraps a String as an ICharSequence. Length and character access delegate to it, and subSequence
 * wraps a substring, so its indices follow String.substring rules.
 */
package com.cytania.reader.chars;

public class StringCharSequence extends AbstractCharSequence {

    String s;

    public StringCharSequence(String s) {
        this.s = s;
    }

    public char charAt(int index) {
        return s.charAt(index);
    }

    public int length() {
        return s.length();
    }

    public ICharSequence subSequence(int fromIndex, int toIndex) {
        return new StringCharSequence(s.substring(fromIndex, toIndex));
    }

    @Override
    public String toString() {
        return s;
    }
}
