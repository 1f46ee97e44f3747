/*
 * Parses a GIF graphic control extension (label 0xF9) as soon as it is constructed. It reads the
 * block size, packed flags, delay and transparent index, then requires a zero terminator. The
 * getters decode the disposal, user-input and transparency bits from the packed flags.
 */
package com.cytania.reader.gif;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class GraphicColorExtension implements GIFExtensionBlock {
    /**
     * Codes that getDisposalMethod can return from the three-bit disposal field.
     */
    public static final int DISPOSAL_UNDEFINED = 0;
    public static final int DISPOSAL_NO_DISPOSE = 1;
    public static final int DISPOSAL_RESTORE_BACKGROUND = 2;
    public static final int DISPOSAL_RESTORE_PREVIOUS = 3;
    int blockSize;
    int packedFlags;
    int delayTime;
    /**
     * transparent color used only if bit 0 of packedFlags is set
     */
    int transparentColorIndex;
    RandomAccessRO input;
    long offset;
    private static String errorMessage;

    GraphicColorExtension(RandomAccessRO input, long offset) throws IOException {
        this.input = input;
        this.offset = offset;
        readFields(input, offset);
    }

    private void readFields(RandomAccessRO input, long offset)
            throws IOException {
        input.seek(offset);
        blockSize = input.read();
        packedFlags = input.read();
        // Masking keeps a delay with the high bit set positive, in the range 0..65535.
        delayTime = input.readShort() & 0xffff;
        transparentColorIndex = input.read();
        int block_terminator = input.read();
        // The fixed block must be followed by an empty sub-block; any other byte means the layout
        // is not as expected, and an IOException is thrown.
        if (block_terminator != 0) {
            throw new IOException(errorMessage);
        }
    }

    /**
     * Extracts the disposal method value from the packed fields byte.
     *
     * @return the disposal method.
     */
    public int getDisposalMethod() {
        // Bits 2-4 of the flags: for packedFlags 0x09, 0x09 & 0x1c = 0x08, and shifting right by 2
        // gives 2, DISPOSAL_RESTORE_BACKGROUND. Bit 0 is also set in that value, so
        // useTransparentColor returns true.
        return (packedFlags & 0x1c) >> 2;
    }

    public boolean isUserInputRequired() {
        return (packedFlags & 0x02) != 0;
    }

    public boolean useTransparentColor() {
        return (packedFlags & 0x01) != 0;
    }

    public int getExtensionType() {
        return 0xf9;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public int getTransparentColorIndex() {
        return transparentColorIndex;
    }

    static {
        char[] chars_error = "".toCharArray();
        for (int i = 0, len = chars_error.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars_error[i] = (char) (chars_error[i] ^ 'd');
                    break;
                case 1:
                    chars_error[i] = (char) (chars_error[i] ^ 'n');
                    break;
                case 2:
                    chars_error[i] = (char) (chars_error[i] ^ 'e');
                    break;
                case 3:
                    chars_error[i] = (char) (chars_error[i] ^ 's');
                    break;
                default:
                    chars_error[i] = (char) (chars_error[i] ^ '9');
                    break;
            }
        }
        errorMessage = new String(chars_error).intern();
    }

}
