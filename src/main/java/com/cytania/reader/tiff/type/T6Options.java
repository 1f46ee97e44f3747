/*
 * Wraps the T6Options flags; equality and hash use the whole int, and no bit tests or toString are
 * defined.
 */
package com.cytania.reader.tiff.type;

/**
 * Value of the T6Options tag (293): bit 1 uncompressed mode.
 */
public class T6Options {
    public final int value;

    public T6Options(int value) {
        this.value = value;
    }

    public boolean equals(Object o) {
        return o instanceof T6Options && ((T6Options) o).value == value;
    }

    public int hashCode() {
        return value;
    }
}
