/*
 * Produces a random-access view over a float array according to the shared UIOStreamBuilder. An
 * empty mode gives the RO class, altMode gives the non-RO class, and any other mode makes create
 * return null. Offset and length pick the full array, offset to end, or an explicit slice.
 * openRandomAccess returns create's result, and getByteOrder supplies the byte order throughout.
 */
package com.cytania.uio;

import java.io.IOException;

class FloatArrayCreator extends RandomAccessFactory {
    private UIOStreamBuilder builder;
    float[] floats;
    /**
     * Selects the non-RO float view; set by the static initializer.
     */
    private static String altMode;

    static {
        // decode the stored mode string
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // Each character is XORed with the key character at index mod 5.
            chars[index] = (char) (chars[index] ^ "pj/\0021".charAt(index % 5));
        }
        altMode = new String(chars).intern();
    }

    public FloatArrayCreator(UIOStreamBuilder builder, float[] floats) {
        super(builder);
        this.builder = builder;
        this.builder = builder;
        this.floats = floats;
    }

    /**
     * Reads the builder on each call, so later builder changes show up in new views.
     */
    RandomAccessRO create() throws IOException {
        if ("".equals(builder.mode)) {
            if (builder.offset == null && builder.length == null) {
                return new RandomAccessFloatArrayRO(floats, 0, floats.length, getByteOrder());
            } else if (builder.length == null) {
                // Offset without length runs to the end: 6 floats with offset 1 gives length 5.
                return new RandomAccessFloatArrayRO(floats, builder.offset.intValue(), floats.length - builder.offset.intValue(), getByteOrder());
            } else {
                return new RandomAccessFloatArrayRO(floats, builder.offset.intValue(), builder.length.intValue(), getByteOrder());
            }
        } else if (altMode.equals(builder.mode)) {
            if (builder.offset == null && builder.length == null) {
                return new RandomAccessFloatArray(floats, 0, floats.length, getByteOrder());
            } else if (builder.length == null) {
                return new RandomAccessFloatArray(floats, builder.offset.intValue(), floats.length - builder.offset.intValue(), getByteOrder());
            } else {
                return new RandomAccessFloatArray(floats, builder.offset.intValue(), builder.length.intValue(), getByteOrder());
            }
        }
        // An unrecognised mode yields null.
        return null;
    }

    /**
     * Identical to create; arrays get no buffer manager.
     */
    RandomAccessRO openRandomAccess() throws IOException {
        return create();
    }
}
