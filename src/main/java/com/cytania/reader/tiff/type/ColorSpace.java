/*
 * Wraps the ColorSpace value as a value object compared by its short.
 */
package com.cytania.reader.tiff.type;

/**
 * Value of the Exif field ColorSpace.
 */
public class ColorSpace {
    public final short value;

    public ColorSpace(int value) {
        // The cast keeps the low 16 bits, so 65535 is stored as -1.
        this.value = (short) value;
    }

    public boolean equals(Object o) {
        return o instanceof ColorSpace && ((ColorSpace) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
