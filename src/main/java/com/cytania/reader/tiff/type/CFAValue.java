/*
 * Wraps one CFAPattern cell as a value object compared by its byte.
 */
package com.cytania.reader.tiff.type;

/**
 * Colour of one cell of the CFAPattern field: 0 red, 1 green, 2 blue, 3 cyan, 4 magenta, 5 yellow, 6 white.
 */
public class CFAValue {
    public final byte value;

    public CFAValue(int value) {
        // Values above 127 become negative after the cast, e.g. 200 is stored as -56, and hashCode
        // returns that negative number.
        this.value = (byte) value;
    }

    public boolean equals(Object o) {
        return o instanceof CFAValue && ((CFAValue) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
