/*
 * Wraps the PlanarConfiguration value, with constants for chunky (1) and planar (2).
 */
package com.cytania.reader.tiff.type;

/**
 * Value of the PlanarConfiguration field (284).
 */
public class PlanarConfiguration {
    public static final PlanarConfiguration PC_FORMAT_CHUNKY = new PlanarConfiguration(1);
    public static final PlanarConfiguration PC_FORMAT_PLANAR = new PlanarConfiguration(2);

    public final short value;

    /**
     * Each call makes a new object, so new PlanarConfiguration(1) equals PC_FORMAT_CHUNKY only
     * through equals, not ==.
     */
    public PlanarConfiguration(int value) {
        this.value = (short) value;
    }

    public boolean equals(Object o) {
        return o instanceof PlanarConfiguration && ((PlanarConfiguration) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
