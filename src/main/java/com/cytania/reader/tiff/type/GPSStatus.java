/*
 * Wraps a GPS receiver status letter as a value object compared by its byte.
 */
package com.cytania.reader.tiff.type;

/**
 * Reference letter of the GPS field GPSStatus.
 */
public class GPSStatus {
    public final byte value;

    public GPSStatus(char value) {
        this.value = (byte) value;
    }

    public boolean equals(Object o) {
        return o instanceof GPSStatus && ((GPSStatus) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        // Prints the byte as a number, not as a letter: 'A' gives "65".
        return String.valueOf(value);
    }
}
