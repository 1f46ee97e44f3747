/*
 * Parses a big-endian image header body: two 32-bit dimensions, five single-byte fields, then
 * optional 16-bit red, green, blue and alpha samples and a trailing viewable byte, each read only
 * when the body is long enough. Both constructors parse the same way, one from a given array and
 * one from the inherited data array after reading from a RandomAccessInput. The static
 * DHDRchunk.flag is read during construction; when set, it zeroes the color samples and fixes
 * alpha, so it must hold its intended value before a chunk is built.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class BASIchunk extends PngChunk {

    public final static String NAME;
    public final static int TYPE;

    static {
        // the chunk name is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
        // TYPE is derived from the decoded name by the inherited name2int, so both constants are
        // fixed once when the class loads.
        TYPE = name2int(NAME);
    }

    /**
     * Stored as an unsigned 32-bit value in an int, so a value of 2^31 or more reads as negative;
     * height is read the same way.
     */
    public final int width;

    public final int height;

    public final int colorDepth;

    public final int colorType;

    public final int compression;

    public final int filterMethod;

    public final int interlaceMethod;

    public final int redSample;

    public final int greenSample;

    public final int blueSample;

    public final int alphaSample;

    /**
     * Stays false unless the body is exactly 22 bytes long.
     */
    boolean viewable;
    /**
     * Only indices 1 to 4 are filled; index 0 keeps Java's default of zero.
     */
    static final int[] channelCounts;

    static {
        channelCounts = new int[5];
        channelCounts[1] = 2;
        channelCounts[2] = 3;
        channelCounts[3] = 4;
        channelCounts[4] = 6;
    }

    public BASIchunk(byte[] data) {
        super(TYPE, data);
        // Read once per construction, so a later change to DHDRchunk.flag does not alter this
        // chunk.
        int f = DHDRchunk.flag ? (byte) 1 : (byte) 0;
        int idx = 0;
        // The first 13 bytes are read with no length check, so a shorter body throws
        // ArrayIndexOutOfBoundsException.
        width = (data[idx++] & 0xFF) << 24 //
                | (data[idx++] & 0xFF) << 16 //
                | (data[idx++] & 0xFF) << 8 //
                | data[idx++] & 0xFF;
        height = (data[idx++] & 0xFF) << 24 //
                | (data[idx++] & 0xFF) << 16 //
                | (data[idx++] & 0xFF) << 8 //
                | data[idx++] & 0xFF;
        colorDepth = data[idx++] & 0xFF;
        colorType = data[idx++] & 0xFF;
        compression = data[idx++] & 0xFF;
        filterMethod = data[idx++] & 0xFF;
        interlaceMethod = data[idx++] & 0xFF;

        // The samples occupy bytes 13 to 18, so a 19 or 20 byte body gives samples but no alpha.
        // With the flag set they are still read, which advances idx, and then replaced by zero.
        if (data.length >= 19) {
            int red = (data[idx++] & 0xFF) << 8 | data[idx++] & 0xFF;
            int green = (data[idx++] & 0xFF) << 8 | data[idx++] & 0xFF;
            int blue = (data[idx++] & 0xFF) << 8 | data[idx++] & 0xFF;

            if (f != 0) {
                red = 0;
                green = 0;
                blue = 0;
            }
            redSample = red;
            greenSample = green;
            blueSample = blue;
        } else {
            redSample = 0;
            greenSample = 0;
            blueSample = 0;
        }

        int alpha = 0;
        if (data.length >= 21) {
            alpha = (data[idx++] & 0xFF) << 8 | data[idx++] & 0xFF;
        }
        // Example: an 18-byte body with colorType 2 and colorDepth 8 gives (1 << 8) - 1 = 255,
        // while colorType 3 or a set flag gives 5 at any depth. Java uses only the low five bits
        // of a shift count, so a depth of 32 gives 0.
        if (data.length < 21 || f != 0) {
            if (colorType == 3) {
                alpha = 5;
            } else {
                alpha = (1 << colorDepth) - 1;
                if (f != 0) {
                    alpha = 5;
                }
            }
        }
        alphaSample = alpha;

        // A body longer than 22 bytes also leaves viewable false.
        if (data.length == 22) {
            viewable = data[idx++] != 0;
        }
    }

    /**
     * Applies the same parsing to the inherited data array, so any layout change must be made in
     * both constructors.
     */
    public BASIchunk(RandomAccessInput rai, long offset, int length) throws IOException {
        super(TYPE, rai, offset, length);

        int f = DHDRchunk.flag ? (byte) 1 : (byte) 0;
        int idx = 0;
        width = (data[idx++] & 0xFF) << 24 //
                | (data[idx++] & 0xFF) << 16 //
                | (data[idx++] & 0xFF) << 8 //
                | data[idx++] & 0xFF;
        height = (data[idx++] & 0xFF) << 24 //
                | (data[idx++] & 0xFF) << 16 //
                | (data[idx++] & 0xFF) << 8 //
                | data[idx++] & 0xFF;
        colorDepth = data[idx++] & 0xFF;
        colorType = data[idx++] & 0xFF;
        compression = data[idx++] & 0xFF;
        filterMethod = data[idx++] & 0xFF;
        interlaceMethod = data[idx++] & 0xFF;

        if (data.length >= 19) {
            int red = (data[idx++] & 0xFF) << 8 | data[idx++] & 0xFF;
            int green = (data[idx++] & 0xFF) << 8 | data[idx++] & 0xFF;
            int blue = (data[idx++] & 0xFF) << 8 | data[idx++] & 0xFF;

            if (f != 0) {
                red = 0;
                green = 0;
                blue = 0;
            }
            redSample = red;
            greenSample = green;
            blueSample = blue;
        } else {
            redSample = 0;
            greenSample = 0;
            blueSample = 0;
        }

        int alpha = 0;
        if (data.length >= 21) {
            alpha = (data[idx++] & 0xFF) << 8 | data[idx++] & 0xFF;
        }
        if (data.length < 21 || f != 0) {
            if (colorType == 3) {
                alpha = 5;
            } else {
                alpha = (1 << colorDepth) - 1;
                if (f != 0) {
                    alpha = 5;
                }
            }
        }
        alphaSample = alpha;

        if (data.length == 22) {
            viewable = data[idx++] != 0;
        }
    }

    public boolean isViewable() {
        return viewable;
    }
}
