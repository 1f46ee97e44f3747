/*
 * Parses a delta-image header: object id, image type and delta type, then a block size and a
 * location, read only when the delta type calls for them. The constants give the image and delta
 * type codes. Only the stream constructor parses. The byte-array constructor leaves all fields at
 * zero.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class DHDRchunk extends AbstractChunk {
    // the chunk name is kept XOR-encoded
    public final static String NAME = decode("");
    public final static int IMAGE_TYPE_UNSPECIFIED = 0;
    public final static int IMAGE_TYPE_PNG = 1;
    public final static int IMAGE_TYPE_JNG = 2;
    /**
     * Of these codes, only DELTA_TYPE_NO_CHANGE and DELTA_TYPE_REPLACE change which fields
     * parseHeader reads.
     */
    public final static int DELTA_TYPE_REPLACE = 0;
    public final static int DELTA_TYPE_PIXEL_ADD = 1;
    public final static int DELTA_TYPE_ALPHA_ADD = 2;
    public final static int DELTA_TYPE_COLOR_ADD = 3;
    public final static int DELTA_TYPE_PIXEL_REPLACE = 4;
    public final static int DELTA_TYPE_ALPHA_REPLACE = 5;
    public final static int DELTA_TYPE_COLOR_REPLACE = 6;
    public final static int DELTA_TYPE_NO_CHANGE = 7;
    int objectId;
    int imageType;
    int deltaType;
    int blockWidth, blockHeight;
    int locationX, locationY;

    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 9;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    public DHDRchunk(int type, byte[] data, long pos) {
        super(type, data, pos);
    }

    public DHDRchunk(int type, RandomAccessRO in, long len, int crc)
            throws IOException {
        super(type, in, len, crc);
        fillData();
        parseHeader();
    }

    /**
     * The payload size needed depends on deltaType: 4 bytes for DELTA_TYPE_NO_CHANGE, 12 for
     * DELTA_TYPE_REPLACE and 20 for every other value. Fewer bytes throw
     * ArrayIndexOutOfBoundsException, and extra bytes are ignored.
     */
    private void parseHeader() {
        int i = 0;
        objectId = (data[i++] & 0xFF) << 8 | (data[i++] & 0xFF);
        imageType = data[i++] & 0xFF;
        deltaType = data[i++] & 0xFF;
        // With DELTA_TYPE_NO_CHANGE, the block size and location stay zero.
        if (deltaType != DELTA_TYPE_NO_CHANGE) {
            // Block width and height are signed 32-bit big-endian values at bytes 4 to 11.
            blockWidth = (data[i++] & 0xFF) << 24 | (data[i++] & 0xFF) << 16 | (data[i++] & 0xFF) << 8 | (data[i++] & 0xFF);
            blockHeight = (data[i++] & 0xFF) << 24 | (data[i++] & 0xFF) << 16 | (data[i++] & 0xFF) << 8 | (data[i++] & 0xFF);
            // Replace deltas carry no location, so locationX and locationY stay zero for them. Any
            // other type, including codes above 7, reads the location from bytes 12 to 19.
            if (deltaType != DELTA_TYPE_REPLACE) {
                locationX = (data[i++] & 0xFF) << 24 | (data[i++] & 0xFF) << 16 | (data[i++] & 0xFF) << 8 | (data[i++] & 0xFF);
                locationY = (data[i++] & 0xFF) << 24 | (data[i++] & 0xFF) << 16 | (data[i++] & 0xFF) << 8 | (data[i++] & 0xFF);
            }
        }
    }

    public int getObjectId() {
        return objectId;
    }

    /**
     * 0 . . . . Unspecified, user decides on viewer display
     * 1 . . . . PNG
     * 2 . . . . JNG
     */
    public int getImageType() {
        return imageType;
    }

    /**
     * Returns the raw unsigned byte; values outside the declared constants are kept as read.
     */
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
}
