/*
 * Parses a delta-image header into final fields: a 16-bit object id, an image-type byte and a
 * delta-type byte, then, depending on the delta type, a 32-bit block width and height and a 32-bit
 * block X and Y location. Each constructor first passes this class's TYPE to PngChunk, then
 * decodes the same big-endian layout from the data bytes, left to right. Block fields that are
 * absent stay at -1.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class DHDRchunk extends PngChunk {
    public static final String NAME;
    public static final int TYPE;
    public static boolean flag;

    public final int objectId;

    public final int imageType;

    public final int deltaType;

    /** Block width, -1 if not present */
    public final int blockWidth;

    /** Block height, -1 if not present */
    public final int blockHeight;

    /** Block X location, -1 if not present */
    public final int locationX;

    /** Block Y location, -1 if not present */
    public final int locationY;

    static {
        // the chunk name is stored xor-encoded
        char[] chars = "".toCharArray();
        // Each character is XORed with a key chosen by its position modulo 5, so the five keys
        // repeat every five characters.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
        TYPE = name2int(NAME);
    }

    public DHDRchunk(byte[] data) {
        super(TYPE, data);
        int offset = 0;
        // Java evaluates operands left to right, so each offset++ reads the next byte in order.
        // Masking with 255 stops sign extension, so bytes 0x01, 0x02 give 258 and 0xFF, 0xFF gives
        // 65535 rather than -1.
        objectId = ((data[offset++] & 255) << 8) | (data[offset++] & 255);
        imageType = data[offset++] & 255;
        deltaType = data[offset++] & 255;

        // with deltaType 7 there is no block size; with deltaType 0 there is no block location
        int width = -1;
        int height = -1;
        int offx = -1;
        int offy = -1;

        // Delta type 7 leaves all four block fields at -1. Delta type 0 reads only the width and
        // height, from bytes 4 to 11. Any other delta type also reads X and Y from bytes 12 to 19,
        // so data must hold 20 bytes or the array access throws.
        if (deltaType != 7) {

            // A leading byte of 0x80 or more lands in the sign bit, so such a width comes out
            // negative; it equals the -1 marker only when all four bytes are 0xFF.
            width = ((data[offset++] & 255) << 24) | ((data[offset++] & 255) << 16) | ((data[offset++] & 255) << 8) | (data[offset++] & 255);
            height = ((data[offset++] & 255) << 24) | ((data[offset++] & 255) << 16) | ((data[offset++] & 255) << 8) | (data[offset++] & 255);

            if (deltaType != 0) {
                offx = ((data[offset++] & 255) << 24) | ((data[offset++] & 255) << 16) | ((data[offset++] & 255) << 8) | (data[offset++] & 255);
                offy = ((data[offset++] & 255) << 24) | ((data[offset++] & 255) << 16) | ((data[offset++] & 255) << 8) | (data[offset++] & 255);
            }

        }
        blockWidth = width;
        blockHeight = height;
        locationX = offx;
        locationY = offy;
    }

    /**
     * Decodes the same layout as the byte-array constructor, reading the inherited data array
     * after the superclass constructor returns.
     */
    public DHDRchunk(RandomAccessInput in, long offset, int length) throws IOException {
        super(TYPE, in, offset, length);
        int off = 0;
        objectId = ((data[off++] & 255) << 8) | (data[off++] & 255);
        imageType = data[off++] & 255;
        deltaType = data[off++] & 255;

        // with deltaType 7 there is no block size; with deltaType 0 there is no block location
        int width = -1;
        int height = -1;
        int offx = -1;
        int offy = -1;

        if (deltaType != 7) {

            width = ((data[off++] & 255) << 24) | ((data[off++] & 255) << 16) | ((data[off++] & 255) << 8) | (data[off++] & 255);
            height = ((data[off++] & 255) << 24) | ((data[off++] & 255) << 16) | ((data[off++] & 255) << 8) | (data[off++] & 255);

            if (deltaType != 0) {
                offx = ((data[off++] & 255) << 24) | ((data[off++] & 255) << 16) | ((data[off++] & 255) << 8) | (data[off++] & 255);
                offy = ((data[off++] & 255) << 24) | ((data[off++] & 255) << 16) | ((data[off++] & 255) << 8) | (data[off++] & 255);
            }

        }
        blockWidth=width;
        blockHeight=height;
        locationX=offx;
        locationY=offy;
    }

    public int getImageType() {
        return imageType;
    }
}
