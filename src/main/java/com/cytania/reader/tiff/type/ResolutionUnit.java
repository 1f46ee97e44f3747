/*
 * Wraps the ResolutionUnit value, with constants for none (1), inches (2) and centimetres (3).
 */
package com.cytania.reader.tiff.type;

/**
 * Value of the ResolutionUnit and FocalPlaneResolutionUnit fields.
 */
public class ResolutionUnit {
    public static final ResolutionUnit NONE = new ResolutionUnit(1);
    public static final ResolutionUnit INCHES = new ResolutionUnit(2);
    public static final ResolutionUnit CENTIMETERS = new ResolutionUnit(3);

    public final short value;

    /**
     * The constructor never returns the constants, so compare a parsed unit with equals; the cast
     * keeps the low 16 bits.
     */
    public ResolutionUnit(int value) {
        this.value = (short) value;
    }

    public boolean equals(Object o) {
        return o instanceof ResolutionUnit && ((ResolutionUnit) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
