/*
 * Wraps the Orientation value, with constants for the codes 1 to 8.
 */
package com.cytania.reader.tiff.type;

/**
 * Value of the Orientation field (274).
 */
public class Orientation {
    /**
     * There is no lookup method, so an Orientation built by the constructor is never one of these
     * constants; compare by equals, not ==.
     */
    public static final Orientation TOP_LEFT = new Orientation(1);
    public static final Orientation TOP_RIGHT = new Orientation(2);
    public static final Orientation BOTTOM_RIGHT = new Orientation(3);
    public static final Orientation BOTTOM_LEFT = new Orientation(4);
    public static final Orientation LEFT_TOP = new Orientation(5);
    public static final Orientation RIGHT_TOP = new Orientation(6);
    public static final Orientation RIGHT_BOTTOM = new Orientation(7);
    public static final Orientation LEFT_BOTTOM = new Orientation(8);

    public final short value;

    public Orientation(int value) {
        // The cast keeps the low 16 bits, so 65537 is stored as 1 and equals TOP_LEFT.
        this.value = (short) value;
    }

    public boolean equals(Object o) {
        return o instanceof Orientation && ((Orientation) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
