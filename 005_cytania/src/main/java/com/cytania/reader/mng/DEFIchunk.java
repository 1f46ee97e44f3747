/*
 * Parses an object-definition chunk: a 16-bit object id, then optional flags, a location and
 * clipping bounds, each present only when the payload is long enough. Only the stream constructor
 * parses. The byte-array constructor leaves every field at zero or false, and the getters return
 * the stored values.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class DEFIchunk extends AbstractChunk {
    // the chunk name is kept XOR-encoded
    public final static String NAME = decode("");
    int objectId;
    boolean visible;
    boolean abstractFlag;
    int locationX, locationY;
    int left, right, top, bottom;

    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 110;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    public DEFIchunk(int type, byte[] data, long pos) {
        super(type, data, pos);
    }

    public DEFIchunk(int type, RandomAccessRO in, long len, int crc)
            throws IOException {
        super(type, in, len, crc);
        fillData();
        parseHeader();
    }

    private void parseHeader() {
        int i = 0;
        // At least two bytes are needed for the id; shorter data throws
        // ArrayIndexOutOfBoundsException.
        objectId = (data[i++] & 0xFF) << 8 | (data[i++] & 0xFF);
        if (data.length >= 3) {
            // Both flags are true when their byte is zero and false for any nonzero byte.
            visible = data[i++] == 0;
        }
        if (data.length >= 4) {
            abstractFlag = data[i++] == 0;
        }
        // Lengths 5 to 11 read both flags but no location. A length of 12 or more reads the signed
        // 32-bit location at bytes 4 to 11.
        if (data.length >= 12) {
            locationX = (data[i++] & 0xFF) << 24 | (data[i++] & 0xFF) << 16 | (data[i++] & 0xFF) << 8 | (data[i++] & 0xFF);
            locationY = (data[i++] & 0xFF) << 24 | (data[i++] & 0xFF) << 16 | (data[i++] & 0xFF) << 8 | (data[i++] & 0xFF);
        }
        // The four bounds at bytes 12 to 27 are read only for a payload of exactly 28 bytes. Any
        // other length leaves them at zero.
        if (data.length == 28) {
            left = (data[i++] & 0xFF) << 24 | (data[i++] & 0xFF) << 16 | (data[i++] & 0xFF) << 8 | (data[i++] & 0xFF);
            right = (data[i++] & 0xFF) << 24 | (data[i++] & 0xFF) << 16 | (data[i++] & 0xFF) << 8 | (data[i++] & 0xFF);
            top = (data[i++] & 0xFF) << 24 | (data[i++] & 0xFF) << 16 | (data[i++] & 0xFF) << 8 | (data[i++] & 0xFF);
            bottom = (data[i++] & 0xFF) << 24 | (data[i++] & 0xFF) << 16 | (data[i++] & 0xFF) << 8 | (data[i] & 0xFF);
        }
    }

    public int getObjectId() {
        return objectId;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isAbstract() {
        return abstractFlag;
    }

    public int getLocationX() {
        return locationX;
    }

    public int getLocationY() {
        return locationY;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }
}
