/*
 * Wraps a double array in a random-access view whose class and window come from the shared
 * UIOStreamBuilder. An empty mode yields the RO class and altMode yields the non-RO class. Any
 * other mode makes create return null. Offset and length select the whole array, offset to end, or
 * an explicit slice, each converted with intValue. openRandomAccess just calls create, and all
 * views take getByteOrder's byte order.
 */
package com.cytania.uio;

import java.io.IOException;

class DoubleArrayCreator extends RandomAccessFactory {
    private UIOStreamBuilder builder;
    double[] doubles;
    /**
     * Non-RO mode string, produced by the static initializer and interned.
     */
    private static String altMode;

    static {
        // decode the stored mode string
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // Each stored character is XORed with the five-character key, cycling by index mod 5.
            chars[index] = (char) (chars[index] ^ "y+\"^y".charAt(index % 5));
        }
        altMode = new String(chars).intern();
    }

    public DoubleArrayCreator(UIOStreamBuilder builder, double[] doubles) {
        super(builder);
        this.builder = builder;
        this.builder = builder;
        this.doubles = doubles;
    }

    /**
     * Builder state is consulted at call time, not captured in the constructor.
     */
    RandomAccessRO create() throws IOException {
        if ("".equals(builder.mode)) {
            if (builder.offset == null && builder.length == null) {
                return new RandomAccessDoubleArrayRO(doubles, 0, doubles.length, getByteOrder());
            } else if (builder.length == null) {
                // No length given: the view covers offset to end, so 12 doubles at offset 2 gives
                // length 10.
                return new RandomAccessDoubleArrayRO(doubles, builder.offset.intValue(), doubles.length - builder.offset.intValue(), getByteOrder());
            } else {
                return new RandomAccessDoubleArrayRO(doubles, builder.offset.intValue(), builder.length.intValue(), getByteOrder());
            }
        } else if (altMode.equals(builder.mode)) {
            if (builder.offset == null && builder.length == null) {
                return new RandomAccessDoubleArray(doubles, 0, doubles.length, getByteOrder());
            } else if (builder.length == null) {
                return new RandomAccessDoubleArray(doubles, builder.offset.intValue(), doubles.length - builder.offset.intValue(), getByteOrder());
            } else {
                return new RandomAccessDoubleArray(doubles, builder.offset.intValue(), builder.length.intValue(), getByteOrder());
            }
        }
        // Null signals an unrecognised mode; no exception is raised here.
        return null;
    }

    /**
     * Delegates to create; no buffering layer is added for arrays.
     */
    RandomAccessRO openRandomAccess() throws IOException {
        return create();
    }
}
