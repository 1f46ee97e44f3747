/*
 * Parses a chunk body into an object id, visible and abstract flags, an optional location pair and
 * optional left, right, top and bottom bounds, and exposes them through getters. The stream
 * constructor calls fillData and then parseData, which reads the inherited data array.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class DEFIchunk extends AbstractChunk {
    public static final String NAME = decode("");

    int objectId;
    boolean visible;
    boolean abstractFlag;
    int locationX, locationY;
    int left, right, top, bottom;

    public DEFIchunk(int length, byte[] l, long crc) {
        super(length, l, crc);
    }

    public DEFIchunk(int length, RandomAccessRO rao, long crc, int l) throws IOException {
        super(length, rao, crc, l);
        fillData();
        parseData();
    }

    /**
     * Each group is read only when the body is long enough. Two bytes give only objectId, 3 add
     * visible, 4 add abstractFlag and 12 add the location pair. Only exactly 28 adds the bounds,
     * so a 20-byte body stops after the location.
     */
    private void parseData() {
        int pos = 0;
        objectId = data[pos++] << 8 | data[pos++];
        if(data.length >= 3) {
            visible = !(data[pos++] != 0);
        }
        if(data.length >= 4) {
            abstractFlag = !(data[pos++] != 0);
        }
        if(data.length >= 12) {
            // The location values sit at offsets 4 to 7 and 8 to 11, four bytes each, high byte
            // first.
            locationX = data[pos++] << 24 | data[pos++] << 16 | data[pos++] << 8 | data[pos++];
            locationY = data[pos++] << 24 | data[pos++] << 16 | data[pos++] << 8 | data[pos++];
        }
        if(data.length == 28) {
            // The bounds fill offsets 12 to 27, four bytes each, in the order left, right, top,
            // bottom.
            left = data[pos++] << 24 | data[pos++] << 16 | data[pos++] << 8 | data[pos++];
            right = data[pos++] << 24 | data[pos++] << 16 | data[pos++] << 8 | data[pos++];
            top = data[pos++] << 24 | data[pos++] << 16 | data[pos++] << 8 | data[pos++];
            bottom = data[pos++] << 24 | data[pos++] << 16 | data[pos++] << 8 | data[pos++];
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

    // the chunk name is stored XOR-scrambled with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key for character i is picked by i % 5.
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
