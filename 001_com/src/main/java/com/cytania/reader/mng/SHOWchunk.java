/*
 * Decodes a chunk naming a range of image ids and a show mode from two, four or five data bytes.
 * The four-argument constructor reads the bytes and calls parseFields once, which fills
 * firstImage, lastImage and showMode according to the data length. The getters only return those
 * fields.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class SHOWchunk extends AbstractChunk {
    public static final String NAME;


    /**
     * Show mode values; parseFields uses SET_VISIBLE_AND_DISPLAY when the chunk has no mode byte.
     */
    public static final int SET_VISIBLE_AND_DISPLAY = 0;
    public static final int SET_INVISIBLE = 1;
    public static final int DISPLAY_VISIBLE = 2;
    public static final int SET_VISIBLE = 3;
    public static final int TOGGLE_VISIBLE_AND_DISPLAY = 4;
    public static final int TOGGLE_VISIBLE = 5;
    public static final int SET_NEXT_VISIBLE_AND_DISPLAY = 6;
    public static final int SET_NEXT_VISIBLE = 7;


    int firstImage;
    int lastImage;
    int showMode;

    static {
        // the chunk name is stored XOR-encoded with a five-value key
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        NAME = new String(chars).intern();
    }

    public SHOWchunk(int size, byte[] typeName, long offset) {
        super(size, typeName, offset);
    }

    public SHOWchunk(int size, RandomAccessRO delegate, long offset, int typeCode) throws IOException {
        super(size, delegate, offset, typeCode);
        fillData();
        parseFields();
    }

    /**
     * Ids are big-endian byte pairs, so 00 05 00 09 sets images 5 to 9 with mode 0. With flowFlag
     * zero, a length other than 2, 4 or 5 sets only firstImage and leaves lastImage and showMode
     * at 0. Data shorter than two bytes throws ArrayIndexOutOfBoundsException out of the
     * constructor.
     */
    private void parseFields() {
        int flag = MNGReader.flowFlag;
        int i = 0;
        firstImage = (data[i++] << 8) | data[i++];
        // A single id means the range is that one image.
        if (data.length == 2) {
            lastImage = firstImage;
            showMode = SET_VISIBLE_AND_DISPLAY;
            if (flag == 0) return;
        }

        if (data.length == 4) {
            lastImage = (data[i++] << 8) | data[i++];
            showMode = SET_VISIBLE_AND_DISPLAY;
            if (flag == 0) return;
        }

        if (data.length == 5) {
            lastImage = (data[i++] << 8) | data[i++];
            showMode = data[i++];
        }
    }

    public int getFirstImage() {
        return firstImage;
    }

    public int getLastImage() {
        return lastImage;
    }

    public int getShowMode() {
        return showMode;
    }
}
