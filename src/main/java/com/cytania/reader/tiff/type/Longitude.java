/*
 * Wraps a longitude reference letter as a value object compared by its byte.
 */
package com.cytania.reader.tiff.type;

/**
 * Reference letter of the GPS field Longitude.
 */
public class Longitude {
    public final byte value;

    public Longitude(char value) {
        this.value = (byte) value;
    }

    public boolean equals(Object o) {
        return o instanceof Longitude && ((Longitude) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        // Prints the byte as a number, not as a letter: 'E' gives "69".
        return String.valueOf(value);
    }
}
