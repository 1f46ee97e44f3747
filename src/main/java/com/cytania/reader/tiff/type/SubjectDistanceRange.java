/*
 * Wraps the SubjectDistanceRange value as a value object compared by its short.
 */
package com.cytania.reader.tiff.type;

/**
 * Value of the Exif field SubjectDistanceRange.
 */
public class SubjectDistanceRange {
    public final short value;

    public SubjectDistanceRange(int value) {
        // The cast keeps the low 16 bits of the given number, so 65535 is stored as -1.
        this.value = (short) value;
    }

    public boolean equals(Object o) {
        return o instanceof SubjectDistanceRange && ((SubjectDistanceRange) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
