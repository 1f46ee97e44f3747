/*
 * Immutable short-valued factor whose equality, hash and text come only from the value, so equal
 * factors match as map keys.
 */
package com.cytania.reader.tiff.type;

/**
 * Vertical factor of the YCbCrSubSampling field (530); the horizontal factor is 2.
 */
public class YccSubsampling {
    public final short value;

    public YccSubsampling(int value) {
        // The cast keeps only the low 16 bits, so 65538 is stored as 2.
        this.value = (short) value;
    }

    public boolean equals(Object o) {
        return o instanceof YccSubsampling && ((YccSubsampling) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
