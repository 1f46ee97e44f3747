/*
 * Parses a chunk body into an object id, image type and delta type. Depending on the delta type,
 * it also reads a block size and a location, and exposes all of these through getters. Constants
 * name the image type codes 0 to 2 and the delta type codes 0 to 7. The stream constructor calls
 * fillData and then parseData, which reads the inherited data array.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class DHDRchunk extends AbstractChunk {
    public static final String NAME = decode("");

    public static final int IMAGE_TYPE_UNSPECIFIED = 0;
    public static final int IMAGE_TYPE_PNG = 1;
    public static final int IMAGE_TYPE_JNG = 2;

    public static final int DELTA_TYPE_REPLACE = 0;
    public static final int DELTA_TYPE_PIXEL_ADD = 1;
    public static final int DELTA_TYPE_ALPHA_ADD = 2;
    public static final int DELTA_TYPE_COLOR_ADD = 3;
    public static final int DELTA_TYPE_PIXEL_REPLACE = 4;
    public static final int DELTA_TYPE_ALPHA_REPLACE = 5;
    public static final int DELTA_TYPE_COLOR_REPLACE = 6;
    public static final int DELTA_TYPE_NO_CHANGE = 7;

    int objectId;
    int imageType;
    int deltaType;
    /**
     * These stay 0 when the delta type skips them.
     */
    int blockWidth, blockHeight;
    int locationX, locationY;

    public DHDRchunk(int length, byte[] l, long crc) {
        super(length, l, crc);
    }

    public DHDRchunk(int length, RandomAccessRO rao, long crc, int l) throws IOException {
        super(length, rao, crc, l);
        fillData();
        parseData();
    }

    /**
     * The delta type decides what follows the first four bytes. DELTA_TYPE_NO_CHANGE (7) stops
     * there, and DELTA_TYPE_REPLACE (0) adds the 8-byte block size, for 12 bytes in all. Every
     * other code adds both the block size and an 8-byte location, for 20 bytes.
     */
    private void parseData() {
        int pos = 0;
        // The object id is 16 bits, high byte first. The two type codes are single bytes masked to
        // 0 to 255.
        objectId = ((data[pos++] & 0xff) << 8) | (data[pos++] & 0xff);
        imageType = (data[pos++] & 0xff);
        deltaType = (data[pos++] & 0xff);
        if(deltaType != DELTA_TYPE_NO_CHANGE) {
            // Block dimensions are 32-bit big-endian: 0x00 0x00 0x00 0x40 gives 64.
            blockWidth = ((data[pos++] & 0xff) << 24) | ((data[pos++] & 0xff) << 16) |
                      ((data[pos++] & 0xff) << 8) | (data[pos++] & 0xff);
            blockHeight = ((data[pos++] & 0xff) << 24) | ((data[pos++] & 0xff) << 16) |
                      ((data[pos++] & 0xff) << 8) | (data[pos++] & 0xff);
            if(deltaType != DELTA_TYPE_REPLACE) {
                // The location values follow the block size at offsets 12 to 19.
                locationX = ((data[pos++] & 0xff) << 24) | ((data[pos++] & 0xff) << 16) |
                      ((data[pos++] & 0xff) << 8) | (data[pos++] & 0xff);
                locationY = ((data[pos++] & 0xff) << 24) | ((data[pos++] & 0xff) << 16) |
                      ((data[pos++] & 0xff) << 8) | (data[pos++] & 0xff);
            }
        }
    }

    public int getObjectId() {
        return objectId;
    }
    public int getImageType() {
        return imageType;
    }
    public int getDeltaType() {
        return deltaType;
    }
    public int getBlockWidth() {
        return blockWidth;
    }
    public int getBlockHeight() {
        return blockHeight;
    }
    public int getLocationX() {
        return locationX;
    }
    public int getLocationY() {
        return locationY;
    }

    // the chunk name is stored XOR-scrambled with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Each character takes the key for its index modulo 5.
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
