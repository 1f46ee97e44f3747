/*
 * Reads a background-color chunk: three 16-bit big-endian color components, then optional fields
 * whose presence depends on the payload length. Only the stream constructor parses. The byte-array
 * constructor leaves every parsed field at zero or false. The getters return what parseHeader
 * stored.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class BACKchunk extends AbstractChunk {
    // the chunk name is kept XOR-encoded
    public final static String NAME = decode("");
    /**
     * Each component holds an unsigned value from 0 to 65535.
     */
    int red, green, blue;
    boolean mandatory;
    int imageId;
    boolean tiled;

    /**
     * Reverses the XOR encoding of NAME: each char is XORed with one of five keys, picked by its
     * index modulo 5. The result is interned, so equal names share one instance.
     */
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 51;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    public BACKchunk(int type, byte[] data, long pos) {
        super(type, data, pos);
    }

    public BACKchunk(int type, RandomAccessRO in, long len, int crc)
            throws IOException {
        super(type, in, len, crc);
        // parseHeader reads the data array, so it is called last, after the superclass constructor
        // and fillData.
        fillData();
        parseHeader();
    }

    private void parseHeader() {
        int i = 0;
        // Each component is two big-endian bytes; for example, 0x01 0x02 gives 258. At least six
        // bytes are needed, and a shorter payload throws ArrayIndexOutOfBoundsException.
        red = (data[i++] & 0xFF) << 8 | (data[i++] & 0xFF);
        green = (data[i++] & 0xFF) << 8 | (data[i++] & 0xFF);
        blue = (data[i++] & 0xFF) << 8 | (data[i++] & 0xFF);

        // Length decides the optional fields: 7 or 8 bytes add the mandatory flag, 9 add the image
        // id, and only exactly 10 also add the tiled flag. Any nonzero byte counts as true.
        if (data.length >= 7) {
            mandatory = data[i++] != 0;
        }
        if (data.length >= 9) {
            imageId = (data[i++] & 0xFF) << 8 | (data[i++] & 0xFF);
        }
        if (data.length == 10) {
            tiled = data[i++] != 0;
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
}
