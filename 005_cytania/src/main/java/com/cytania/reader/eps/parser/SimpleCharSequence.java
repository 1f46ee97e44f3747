package com.cytania.reader.eps.parser;

public class SimpleCharSequence extends AbstractCharSequence {
    private char[] chars;
    int start;
    int end;

    String cache;

    public SimpleCharSequence(char[] a) {
        this(a, 0, a.length - 1);
    }

    /**
     * end is inclusive, so (a, 2, 4) covers three chars and length() is 3.
     */
    public SimpleCharSequence(char[] a, int start, int end) {
        this.chars = a;
        this.start = start;
        this.end = end;
    }

    public int length() {
        return end - start + 1;
    }

    public char charAt(int index) {
        return chars[start + index];
    }

    /**
     * begin and end are offsets from start; end is exclusive, and the constructor's inclusive end is the char before it.
     */
    public ICharSequence subSequence(int begin, int end) {
        return new SimpleCharSequence(chars, start + begin, start + end - 1);
    }

    public String toString() {
        // Built once; later changes to the shared array do not show in the cached string.
        if(cache == null) {
            cache = String.valueOf(chars, start, length());
        }
        return cache;
    }
}
