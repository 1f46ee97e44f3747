/*
 * Presents a window of a byte array as an ICharSequence without copying: offset and length pick
 * the window, and charAt, subSequence and equals all read the shared array through it.
 */
package com.cytania.reader.parser;

/**
 * Wrapper for byte array
 */
public class BCharSequence implements ICharSequence {

    byte[] bytes;
    int offset;
    int length;

    public BCharSequence(byte[] bytes) {
        this(bytes, 0, bytes.length);
    }

    public BCharSequence(byte[] bytes, int offset, int length) {
        if (length < 0) {
            throw new IndexOutOfBoundsException();
        }

        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
    }

    public char charAt(int index) {
        return (char) bytes[index + offset];
    }

    public ICharSequence subSequence(int begin, int end) {
        // Indices are relative to this window: begin 2 and end 5 on offset 10 give offset 12 and
        // length 3; an end before begin throws.
        return new BCharSequence(bytes, offset + begin, end - begin);
    }

    public String toString() {
        return new String(bytes, offset, length);
    }

    public int length() {
        return length;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof ICharSequence) {
            return equals((ICharSequence) o);
        }
        return false;
    }

    public boolean equals(ICharSequence serie) {
        if (length() != serie.length()) {
            return false;
        }

        for (int i = 0; i < length(); i++) {
            if (charAt(i) != serie.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
