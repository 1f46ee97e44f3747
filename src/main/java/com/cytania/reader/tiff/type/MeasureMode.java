/*
 * Wraps a GPS measure mode letter as a value object compared by its byte.
 */
package com.cytania.reader.tiff.type;

/**
 * Reference letter of the GPS field MeasureMode.
 */
public class MeasureMode {
    public final byte value;

    public MeasureMode(char value) {
        this.value = (byte) value;
    }

    public boolean equals(Object o) {
        return o instanceof MeasureMode && ((MeasureMode) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        // Prints the byte as a number, not as a letter: '2' gives "50".
        return String.valueOf(value);
    }
}
