/*
 * Holds the character code bytes of a UserComment.
 */
package com.cytania.reader.tiff.type;

/**
 * The 8-byte character code that starts the UserComment field.
 */
public class CharacterCode {
    final byte[] bytes;

    public CharacterCode(byte[] bytes) {
        // The given array is kept as is, and getCode returns that same array, so a change through
        // either is seen by both.
        this.bytes = bytes;
    }

    public byte[] getCode() {
        return bytes;
    }
}
