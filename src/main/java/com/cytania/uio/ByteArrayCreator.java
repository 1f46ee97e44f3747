/*
 * Builds a random-access view over an in-memory byte array, configured by the shared
 * UIOStreamBuilder's mode, offset and length. create picks the RO class when the builder's mode is
 * empty and the non-RO class when it equals altMode. For any other mode it returns null. The
 * window is the whole array, offset to end, or offset plus an explicit length. openRandomAccess
 * delegates to create, and every view uses getByteOrder's byte order.
 */
package com.cytania.uio;

import java.io.IOException;

class ByteArrayCreator extends RandomAccessFactory {
    private UIOStreamBuilder builder;
    byte[] bytes;
    /**
     * Mode string that selects the non-RO array view; set once by the static initializer and
     * interned.
     */
    private static String altMode;

    static {
        // decode the stored mode string
        char[] chars = "".toCharArray();
        // Each character is XORed with the key character at index mod 5, so the five-character key
        // repeats across the stored string.
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ "+P>|\177".charAt(index % 5));
        }
        altMode = new String(chars).intern();
    }

    public ByteArrayCreator(UIOStreamBuilder builder, byte[] bytes) {
        super(builder);
        this.builder = builder;
        this.builder = builder;
        this.bytes = bytes;
    }

    /**
     * The builder's fields are read on every call, so changes made to the builder after
     * construction affect the next view.
     */
    RandomAccessRO create() throws IOException {
        if ("".equals(builder.mode)) {
            if (builder.offset == null && builder.length == null) {
                return new RandomAccessByteArrayRO(bytes, 0, bytes.length, getByteOrder());
            } else if (builder.length == null) {
                // With an offset but no length, the view runs to the array's end: 10 bytes with
                // offset 4 gives length 10 - 4 = 6.
                return new RandomAccessByteArrayRO(bytes, builder.offset.intValue(), bytes.length - builder.offset.intValue(), getByteOrder());
            } else {
                return new RandomAccessByteArrayRO(bytes, builder.offset.intValue(), builder.length.intValue(), getByteOrder());
            }
        } else if (altMode.equals(builder.mode)) {
            if (builder.offset == null && builder.length == null) {
                return new RandomAccessByteArray(bytes, 0, bytes.length, getByteOrder());
            } else if (builder.length == null) {
                return new RandomAccessByteArray(bytes, builder.offset.intValue(), bytes.length - builder.offset.intValue(), getByteOrder());
            } else {
                return new RandomAccessByteArray(bytes, builder.offset.intValue(), builder.length.intValue(), getByteOrder());
            }
        }
        // Reached when the mode matches neither string; the caller gets null rather than an
        // exception.
        return null;
    }

    /**
     * No buffer manager is involved for arrays, so opening returns the same direct view as create.
     */
    RandomAccessRO openRandomAccess() throws IOException {
        return create();
    }
}
