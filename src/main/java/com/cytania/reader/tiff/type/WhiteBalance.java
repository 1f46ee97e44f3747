/*
 * Wraps the WhiteBalance value as a value object compared by its short.
 */
package com.cytania.reader.tiff.type;

/**
 * Value of the Exif field WhiteBalance.
 */
public class WhiteBalance {
    public final short value;

    public WhiteBalance(int value) {
        // The cast keeps the low 16 bits, so 65535 is stored as -1.
        this.value = (short) value;
    }

    public boolean equals(Object o) {
        return o instanceof WhiteBalance && ((WhiteBalance) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
