/*
 * Parses a chunk body of big-endian fields into a background color with three 16-bit components,
 * plus an optional flag, image id and tiling flag, and exposes them through getters. The stream
 * constructor calls fillData and then parseData, which reads the inherited data array, so that
 * order must be kept. NAME is computed once, at class load, by decode.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class BACKchunk extends AbstractChunk {
    public static final String NAME = decode("");

    int red, green, blue;
    boolean mandatory;
    int imageId;
    boolean tiled;

    public BACKchunk(int length, byte[] l, long crc) {
        super(length, l, crc);
    }

    public BACKchunk(int length, RandomAccessRO rao, long crc, int l) throws IOException {
        super(length, rao, crc, l);
        fillData();
        parseData();
    }

    /**
     * The three colors take the first six bytes, and each later field is read only when the length
     * reaches it, so an eight-byte body sets mandatory but leaves imageId at 0.
     */
    private void parseData() {
        int pos = 0;
        // Each component is two bytes, high byte first: 0x01 0x2C gives 256 + 44 = 300. Masking
        // with 0xff stops bytes above 127 from turning negative.
        red = (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
        green = (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
        blue = (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
        if(data.length >= 7) {
            mandatory = data[pos++] != 0;
        }
        if(data.length >= 9) {
            imageId = (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
        }
        if(data.length == 10) {
            tiled = data[pos++] != 0;
        }

    }

    public int getRed() {
        return red;
    }
    public int getGreen() {
        return green;
    }
    public int getBlue() {
        return blue;
    }
    public boolean isMandatory() {
        return mandatory;
    }
    public int getImageId() {
        return imageId;
    }
    public boolean isImageTiled() {
        return tiled;
    }

    // the chunk name is stored XOR-scrambled with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Index 7 takes the key for 7 % 5 = 2, so the keys cycle along the string.
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the same String instance as any other interned string with equal
        // content.
        return new String(chars).intern();
    }
}
