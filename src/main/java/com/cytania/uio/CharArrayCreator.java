/*
 * Gives random access over an in-memory char array, driven by the shared UIOStreamBuilder. create
 * chooses the RO class for an empty mode and the non-RO class for altMode, and returns null
 * otherwise. Offset and length pick the window: the whole array, offset to end, or offset with an
 * explicit length. openRandomAccess simply returns create's result, with byte order from
 * getByteOrder.
 */
package com.cytania.uio;

import java.io.IOException;

class CharArrayCreator extends RandomAccessFactory {
    private UIOStreamBuilder builder;
    char[] chars;
    /**
     * Decoded once in the static initializer; selects the non-RO char view.
     */
    private static String altMode;

    static {
        // decode the stored mode string
        char[] encoded = "".toCharArray();
        for (int index = 0; index < encoded.length; index++) {
            // XOR against a key that repeats every five characters, indexed by index mod 5.
            encoded[index] = (char) (encoded[index] ^ "un5%\016".charAt(index % 5));
        }
        altMode = new String(encoded).intern();
    }

    public CharArrayCreator(UIOStreamBuilder builder, char[] chars) {
        super(builder);
        this.builder = builder;
        this.builder = builder;
        this.chars = chars;
    }

    RandomAccessRO create() throws IOException {
        if ("".equals(builder.mode)) {
            if (builder.offset == null && builder.length == null) {
                return new RandomAccessCharArrayRO(chars, 0, chars.length, getByteOrder());
            } else if (builder.length == null) {
                // Offset only: length becomes chars.length minus offset, e.g. 8 chars with offset
                // 3 gives a 5-char view.
                return new RandomAccessCharArrayRO(chars, builder.offset.intValue(), chars.length - builder.offset.intValue(), getByteOrder());
            } else {
                // Offset and length are both taken as given after intValue conversion.
                return new RandomAccessCharArrayRO(chars, builder.offset.intValue(), builder.length.intValue(), getByteOrder());
            }
        } else if (altMode.equals(builder.mode)) {
            if (builder.offset == null && builder.length == null) {
                return new RandomAccessCharArray(chars, 0, chars.length, getByteOrder());
            } else if (builder.length == null) {
                return new RandomAccessCharArray(chars, builder.offset.intValue(), chars.length - builder.offset.intValue(), getByteOrder());
            } else {
                return new RandomAccessCharArray(chars, builder.offset.intValue(), builder.length.intValue(), getByteOrder());
            }
        }
        // A mode matching neither string falls through to null.
        return null;
    }

    /**
     * Arrays are not wrapped in a buffer manager; this is identical to create.
     */
    RandomAccessRO openRandomAccess() throws IOException {
        return create();
    }
}
