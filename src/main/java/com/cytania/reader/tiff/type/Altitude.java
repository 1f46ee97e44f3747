/*
 * Wraps the GPSAltitudeRef byte as a value object whose equality and hash depend only on that
 * byte.
 */
package com.cytania.reader.tiff.type;

/**
 * Value of the GPSAltitudeRef field: 0 above, 1 below sea level.
 */
public class Altitude {
    public final byte value;

    public Altitude(int value) {
        // The cast keeps the low 8 bits, so 256 becomes 0 and 255 becomes -1.
        this.value = (byte) value;
    }

    public boolean equals(Object o) {
        return o instanceof Altitude && ((Altitude) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
