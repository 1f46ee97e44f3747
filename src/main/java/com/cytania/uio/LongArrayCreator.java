/*
 * Gives random access over a long array, with the class and window set by the shared
 * UIOStreamBuilder. An empty mode selects the RO class and altMode the non-RO class. For any other
 * mode create returns null. Offset and length choose the whole array, offset to end, or an
 * explicit slice. openRandomAccess returns whatever create builds, in getByteOrder's byte order.
 */
package com.cytania.uio;

import java.io.IOException;

class LongArrayCreator extends RandomAccessFactory {
    private UIOStreamBuilder builder;
    long[] longs;
    /**
     * Non-RO mode string, decoded once and interned.
     */
    private static String altMode;

    static {
        // decode the stored mode string
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // Each stored character is XORed with the repeating five-character key.
            chars[index] = (char) (chars[index] ^ "3<\030Mg".charAt(index % 5));
        }
        altMode = new String(chars).intern();
    }

    public LongArrayCreator(UIOStreamBuilder builder, long[] longs) {
        super(builder);
        this.builder = builder;
        this.builder = builder;
        this.longs = longs;
    }

    /**
     * The builder is consulted on every call, so its current state decides the view.
     */
    RandomAccessRO create() throws IOException {
        if ("".equals(builder.mode)) {
            if (builder.offset == null && builder.length == null) {
                return new RandomAccessLongArrayRO(longs, 0, longs.length, getByteOrder());
            } else if (builder.length == null) {
                // No length: the view covers offset to end, so 4 longs at offset 1 gives length 3.
                return new RandomAccessLongArrayRO(longs, builder.offset.intValue(), longs.length - builder.offset.intValue(), getByteOrder());
            } else {
                return new RandomAccessLongArrayRO(longs, builder.offset.intValue(), builder.length.intValue(), getByteOrder());
            }
        } else if (altMode.equals(builder.mode)) {
            if (builder.offset == null && builder.length == null) {
                return new RandomAccessLongArray(longs, 0, longs.length, getByteOrder());
            } else if (builder.length == null) {
                return new RandomAccessLongArray(longs, builder.offset.intValue(), longs.length - builder.offset.intValue(), getByteOrder());
            } else {
                return new RandomAccessLongArray(longs, builder.offset.intValue(), builder.length.intValue(), getByteOrder());
            }
        }
        // Returned for any mode that matches neither string.
        return null;
    }

    /**
     * Delegates to create; arrays are not wrapped in a buffer manager.
     */
    RandomAccessRO openRandomAccess() throws IOException {
        return create();
    }
}
