/*
 * Wraps the FillOrder value as a value object compared by its short.
 */
package com.cytania.reader.tiff.type;

/**
 * Value of the FillOrder field (266).
 */
public class FillOrder {
    public static final FillOrder MSB_FIRST = new FillOrder(1);
    public static final FillOrder LSB_FIRST = new FillOrder(2);

    public final short value;

    /**
     * The constructor makes a new object each time, so new FillOrder(1) equals MSB_FIRST but is
     * not the same object; compare with equals.
     */
    public FillOrder(int value) {
        this.value = (short) value;
    }

    public boolean equals(Object o) {
        return o instanceof FillOrder && ((FillOrder) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
