/*
 * Wraps the YCbCrPositioning value as a value object compared by its short.
 */
package com.cytania.reader.tiff.type;

/**
 * Value of the Exif field YCbCrPositioning.
 */
public class YCbCrPositioning {
    public final short value;

    public YCbCrPositioning(int value) {
        // The cast keeps the low 16 bits, so 65536 is stored as 0.
        this.value = (short) value;
    }

    public boolean equals(Object o) {
        return o instanceof YCbCrPositioning && ((YCbCrPositioning) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
