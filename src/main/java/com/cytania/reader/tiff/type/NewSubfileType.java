/*
 * Wraps the NewSubfileType bit set, keeping the whole int so that no bit is lost.
 */
package com.cytania.reader.tiff.type;

/**
 * Value of the NewSubfileType field (254): bit 0 reduced resolution, bit 1 page, bit 2 mask.
 */
public class NewSubfileType {
    public final int value;

    public NewSubfileType(int value) {
        // Flags combine: a value of 3 sets both the reduced resolution and the page bit.
        this.value = value;
    }

    public boolean equals(Object o) {
        return o instanceof NewSubfileType && ((NewSubfileType) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
