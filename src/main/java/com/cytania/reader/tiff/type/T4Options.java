/*
 * Wraps the T4Options flags and tests single bits; there is no toString, and equality compares the
 * whole int.
 */
package com.cytania.reader.tiff.type;

/**
 * Value of the T4Options tag (292): bit 0 two-dimensional coding, bit 1 uncompressed mode,
 * bit 2 fill bits before EOL.
 */
public class T4Options {
    public final int value;

    public T4Options(int value) {
        this.value = value;
    }

    /**
     * Always builds a new object; there are no shared instances to reuse.
     */
    public static T4Options get(int value) {
        return new T4Options(value);
    }

    /**
     * Each test masks one bit, so a value of 5 means 2D coding and fill bits but not uncompressed
     * mode.
     */
    public static boolean use2D_Coding(T4Options o) {
        return (o.value & 1) != 0;
    }

    public static boolean useUncompressedMode(T4Options o) {
        return (o.value & 2) != 0;
    }

    public static boolean useFillbits(T4Options o) {
        return (o.value & 4) != 0;
    }

    public boolean equals(Object o) {
        return o instanceof T4Options && ((T4Options) o).value == value;
    }

    public int hashCode() {
        return value;
    }
}
