/*
 * Holds a Compression code. Known codes map to shared instances through get; any other code gets a
 * new object.
 */
package com.cytania.reader.tiff.type;

/**
 * Value of the Compression tag (259).
 */
public class Compression {
    public static final Compression UNCOMPRESSED = new Compression(1);
    public static final Compression CCITT_1D = new Compression(2);
    public static final Compression CCITT_T4 = new Compression(3);
    public static final Compression CCITT_T6 = new Compression(4);
    public static final Compression LZW = new Compression(5);
    public static final Compression TIFF_JPEG = new Compression(7);
    /**
     * OLD_JPEG (6) is declared after TIFF_JPEG (7), but ALL lists them in numeric order.
     */
    public static final Compression OLD_JPEG = new Compression(6);
    public static final Compression PNG_DEFLATE = new Compression(8);
    public static final Compression PACKBITS = new Compression(32773);
    /**
     * An alias for the same object as UNCOMPRESSED, not a second instance.
     */
    public static final Compression TIFF_UNCOMPRESSED = UNCOMPRESSED;

    private static final Compression[] ALL = {UNCOMPRESSED, CCITT_1D, CCITT_T4, CCITT_T6, LZW, OLD_JPEG, TIFF_JPEG,
            PNG_DEFLATE, PACKBITS};

    public final int value;

    public Compression(int value) {
        this.value = value;
    }

    /**
     * A linear search over ALL returns the shared constant, so get(5) == LZW; get(99) builds a new
     * object on each call, and two such objects are equal by equals but not by ==.
     */
    public static Compression get(int value) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].value == value) {
                return ALL[i];
            }
        }
        return new Compression(value);
    }

    public boolean equals(Object o) {
        return o instanceof Compression && ((Compression) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
