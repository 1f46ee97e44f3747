/*
 * Wraps one ComponentsConfiguration channel as a value object compared by its byte.
 */
package com.cytania.reader.tiff.type;

/**
 * One channel of the ComponentsConfiguration field: 0 none, 1 Y, 2 Cb, 3 Cr, 4 R, 5 G, 6 B.
 */
public class Component {
    public final byte value;

    public Component(int value) {
        // The cast keeps only the low 8 bits of the given number, so 257 and 1 both give value 1.
        this.value = (byte) value;
    }

    public boolean equals(Object o) {
        return o instanceof Component && ((Component) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
