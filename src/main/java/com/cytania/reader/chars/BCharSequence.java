/*
 * Read-only char view over a slice of a byte array, each byte widened to a char. subSequence
 * shares the same array, and equals and hashCode compare content with any ICharSequence.
 */
package com.cytania.reader.chars;

public class BCharSequence implements ICharSequence {

    byte[] data;
    int offset;
    int count;

    public BCharSequence(byte[] data) {
        this(data, 0, data.length);
    }

    /**
     * Only count is checked here; a bad offset or an out-of-range array index shows up only when
     * charAt or toString runs.
     */
    public BCharSequence(byte[] data, int offset, int count) {
        if (count < 0) {
            throw new IndexOutOfBoundsException();
        }
        this.data = data;
        this.offset = offset;
        this.count = count;
    }

    public char charAt(int index) {
        // The byte is signed, so bytes 0x80 and above become chars from 0xFF80 upward rather than
        // 0x80 to 0xFF.
        return (char) data[(index + offset)];
    }

    public ICharSequence subSequence(int fromIndex, int toIndex) {
        return new BCharSequence(data, offset + fromIndex, toIndex - fromIndex);
    }

    @Override
    public String toString() {
        // Decodes with the platform default charset, so for non-ASCII bytes the result can differ
        // from the chars charAt returns.
        return new String(data, offset, count);
    }

    public int length() {
        return count;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof ICharSequence) {
            return equals((ICharSequence) obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Same polynomial as String.hashCode, applied to the chars charAt returns.
        int h = 0;
        for (int i = 0; i < length(); i++) {
            h = 31 * h + charAt(i);
        }
        return h;
    }

    public boolean equals(ICharSequence cs) {
        if (length() != cs.length()) {
            return false;
        }

        for (int i = 0; i < length(); i++) {
            if (charAt(i) != cs.charAt(i)) {
                return false;
            }
        }

        return true;
    }
}
