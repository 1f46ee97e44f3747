package com.cytania.reader.qp;

/**
 * This class represents a char[] slice.
 * It could be used as key in hash table.
 * Method CharSlice#equals returns true if slices are equal
 * (length and chars are same)
 */
class CharSlice {
    /**
     * points to the slice
     */
    private char[] chars;
    /**
     * start position of this slice.
     */
    int start;
    /**
     * length of this slice.
     */
    int length;
    private int mark;
    /**
     * dirty flag, cleared by reset
     */
    boolean dirty;

    /**
     * hash code
     */
    int hash;

    private RangeHashCoder hasher = new CharArrayHasher();

    CharSlice() {
    }

    /**
     * constructs a slice of array
     */
    public CharSlice(char[] array) {
        reset(array, 0, array.length);
    }

    /**
     * constructs a slice of array
     */
    public CharSlice(char[] array, int start, int length) {
        reset(array, start, length);
    }

    /**
     * sets this slice to given range of array
     *
     * @param array  char[]
     * @param start  int
     * @param length int
     */
    void reset(char[] array, int start, int length) {
        this.start = start;
        this.length = length;
        this.chars = array;
        this.mark = -1;
        hasher.setStart(start);
        hasher.setLength(length);
        hash = hasher.hashcode(array);
        dirty = false;
    }

    public int hashCode() {
        return hash;
    }

    public String toString() {
        return new String(chars, start, length);
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof CharSlice)) {
            return false;
        }
        CharSlice s = (CharSlice) obj;
        if (length != s.length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (chars[i + start] != s.chars[i + s.start]) {
                return false;
            }
        }
        return true;
    }
}
