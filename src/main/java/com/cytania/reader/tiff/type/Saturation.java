/*
 * Wraps the Saturation value as a value object compared by its short.
 */
package com.cytania.reader.tiff.type;

/**
 * Value of the Exif field Saturation.
 */
public class Saturation {
    public final short value;

    public Saturation(int value) {
        // The cast keeps the low 16 bits, so 65535 is stored as -1.
        this.value = (short) value;
    }

    public boolean equals(Object o) {
        return o instanceof Saturation && ((Saturation) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
