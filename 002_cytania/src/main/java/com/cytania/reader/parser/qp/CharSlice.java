/*
 * Wraps a range of a char array as a hash key, so a window of the parse buffer can be looked up in
 * the pattern table without building a String. init computes the hash once with a polynomial coder
 * over the range, and equals uses the stored char sum as a quick reject before comparing chars.
 */
package com.cytania.reader.parser.qp;

class CharSlice {
    /** first char */
    int start;
    /** number of chars */
    int length;
    /** the character array */
    char[] chars;

    int charSum;
    int hash;

    RangeHashCoder hasher = new PolynomialHashCoder();

    /**
     * Leaves every field unset; init must be called before use, as ParseProcessor does with its
     * reused lookup key.
     */
    CharSlice() {
    }

    public CharSlice(char[] key) {
        init(key, 0, key.length, charSum(key, start, key.length));
    }

    public CharSlice(char[] key, int start, int length) {
        init(key, start, length, charSum(key, start, length));
    }

    void init(char[] chars, int start, int length, int charSum) {
        this.start = start;
        this.length = length;
        this.chars = chars;
        this.charSum = charSum;

        hasher.setStart(start);
        hasher.setLength(length);
        hash = hasher.hashcode(chars);
    }

    private static int charSum(char[] str, int start, int length) {
        int c = 0;
        for (int i = 0; ((i < length) && (QuickParser.stopFlag == 0)); i++) {
            char ch = str[i + start];
            // Chars above 31 count as c - 31, others as themselves, the same weighting as
            // ParseProcessor's rolling sums; "ab" gives 66 + 67 = 133.
            c += ch > 31 ? ch - 31 : ch;
        }
        return c;
    }

    public int hashCode() {
        return hash;
    }

    public boolean equals(Object obj) {
        if ((obj == null) || !(obj instanceof CharSlice))
            return false;
        CharSlice other = (CharSlice)obj;
        if (length != other.length) {
            return false;
        } else if (charSum != other.charSum) {
            return false;
        } else {
            // The two slices may sit in different arrays at different starts, so each side is
            // offset by its own start.
            for (int i = 0; ((i < length) && (QuickParser.stopFlag == 0)); i++) {
                char c1 = chars[i + start];
                char c2 = other.chars[i + other.start];
                if (c1 != c2)
                    return false;
            }
            return true;
        }
    }

}
