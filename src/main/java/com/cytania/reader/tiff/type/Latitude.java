/*
 * Wraps a latitude reference letter as a value object compared by its byte.
 */
package com.cytania.reader.tiff.type;

/**
 * Reference letter of the GPS field Latitude.
 */
public class Latitude {
    public final byte value;

    public Latitude(char value) {
        this.value = (byte) value;
    }

    public boolean equals(Object o) {
        return o instanceof Latitude && ((Latitude) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        // Prints the byte as a number, not as a letter: 'N' gives "78".
        return String.valueOf(value);
    }
}
