/*
 * Char view over an array slice with inclusive start and end, so length is end - start + 1 and the
 * one-argument constructor covers the whole array. toString caches its String, so later changes to
 * the shared array do not show in it.
 */
package com.cytania.reader.chars;

public class SimpleCharSequence extends AbstractCharSequence {

    private char[] chars;
    int start, end;
    String cachedString;

    public SimpleCharSequence(char[] chars) {
        this(chars, 0, chars.length - 1);
    }

    public SimpleCharSequence(char[] chars, int start, int end) {
        this.chars = chars;
        this.start = start;
        this.end = end;
    }

    public int length() {
        return end - start + 1;
    }

    public char charAt(int index) {
        return chars[start + index];
    }

    public ICharSequence subSequence(int fromIndex, int toIndex) {
        // Turns the relative, exclusive toIndex into an inclusive absolute end; with start 2,
        // subSequence(1, 4) covers indexes 3 to 5, three chars.
        return new SimpleCharSequence(chars, start + fromIndex, start + toIndex - 1);
    }

    @Override
    public String toString() {
        if (cachedString == null) {
            cachedString = String.valueOf(chars, start, length());
        }
        return cachedString;
    }
}
