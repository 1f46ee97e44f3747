/*
 * Wraps a GPS reference letter as a value object compared by its byte.
 */
package com.cytania.reader.tiff.type;

/**
 * Reference letter of the GPS field Direction.
 */
public class Direction {
    public final byte value;

    public Direction(char value) {
        this.value = (byte) value;
    }

    public boolean equals(Object o) {
        return o instanceof Direction && ((Direction) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        // Prints the byte as a number, not as a letter: 'T' gives "84".
        return String.valueOf(value);
    }
}
