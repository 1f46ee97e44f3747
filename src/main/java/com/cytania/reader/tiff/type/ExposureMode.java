/*
 * Wraps the ExposureMode value as a value object compared by its short.
 */
package com.cytania.reader.tiff.type;

/**
 * Value of the Exif field ExposureMode.
 */
public class ExposureMode {
    public final short value;

    public ExposureMode(int value) {
        // The cast keeps the low 16 bits, so 65535 is stored as -1.
        this.value = (short) value;
    }

    public boolean equals(Object o) {
        return o instanceof ExposureMode && ((ExposureMode) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
