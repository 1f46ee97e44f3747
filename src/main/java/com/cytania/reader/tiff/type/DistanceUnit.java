/*
 * Wraps a GPS distance unit letter as a value object compared by its byte.
 */
package com.cytania.reader.tiff.type;

/**
 * Reference letter of the GPS field DistanceUnit.
 */
public class DistanceUnit {
    public final byte value;

    public DistanceUnit(char value) {
        this.value = (byte) value;
    }

    public boolean equals(Object o) {
        return o instanceof DistanceUnit && ((DistanceUnit) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        // Prints the byte as a number, not as a letter: 'K' gives "75".
        return String.valueOf(value);
    }
}
