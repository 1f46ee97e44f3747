/*
 * Builds a random-access view over an int array from the shared UIOStreamBuilder's settings. The
 * mode picks the RO class when empty or the non-RO class for altMode. Any other mode returns null.
 * Offset and length choose the whole array, offset to end, or an explicit slice via intValue.
 * openRandomAccess delegates to create, with byte order from getByteOrder.
 */
package com.cytania.uio;

import java.io.IOException;

class IntArrayCreator extends RandomAccessFactory {
    private UIOStreamBuilder builder;
    int[] ints;
    /**
     * Interned non-RO mode string, filled by the static initializer.
     */
    private static String altMode;

    static {
        // decode the stored mode string
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // XOR decoding with a five-character key cycled by index mod 5.
            chars[index] = (char) (chars[index] ^ ".3|RF".charAt(index % 5));
        }
        altMode = new String(chars).intern();
    }

    public IntArrayCreator(UIOStreamBuilder builder, int[] ints) {
        super(builder);
        this.builder = builder;
        this.builder = builder;
        this.ints = ints;
    }

    /**
     * Builder fields are read at call time rather than when the creator was made.
     */
    RandomAccessRO create() throws IOException {
        if ("".equals(builder.mode)) {
            if (builder.offset == null && builder.length == null) {
                return new RandomAccessIntArrayRO(ints, 0, ints.length, getByteOrder());
            } else if (builder.length == null) {
                // Offset only: length is ints.length minus offset, e.g. 20 ints at offset 5 gives
                // 15.
                return new RandomAccessIntArrayRO(ints, builder.offset.intValue(), ints.length - builder.offset.intValue(), getByteOrder());
            } else {
                return new RandomAccessIntArrayRO(ints, builder.offset.intValue(), builder.length.intValue(), getByteOrder());
            }
        } else if (altMode.equals(builder.mode)) {
            if (builder.offset == null && builder.length == null) {
                return new RandomAccessIntArray(ints, 0, ints.length, getByteOrder());
            } else if (builder.length == null) {
                return new RandomAccessIntArray(ints, builder.offset.intValue(), ints.length - builder.offset.intValue(), getByteOrder());
            } else {
                return new RandomAccessIntArray(ints, builder.offset.intValue(), builder.length.intValue(), getByteOrder());
            }
        }
        // Neither mode matched, so null is returned.
        return null;
    }

    /**
     * No buffering layer for arrays; same view as create.
     */
    RandomAccessRO openRandomAccess() throws IOException {
        return create();
    }
}
