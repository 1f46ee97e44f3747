/*
 * Decodes a chunk naming an image range and a show mode, filling three final fields eagerly in the
 * constructors. After super has loaded data, both constructors read firstImage and then choose by
 * data length: two bytes give a single image, four bytes a range, five bytes a range plus a mode
 * byte, and any other length falls back to a single image. The getters only return these stored
 * fields.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class SHOWchunk extends PngChunk {
    public static final String NAME;
    public static final int TYPE;

    /**
     * Show-mode codes 0 to 7; code 0 is used whenever the data holds no mode byte.
     */
    public static final int
            SET_VISIBLE_AND_DISPLAY = 0, SET_INVISIBLE = 1,
            DISPLAY_VISIBLE = 2, SET_VISIBLE = 3,
            TOGGLE_VISIBLE_AND_DISPLAY = 4, TOGGLE_VISIBLE = 5,
            SET_NEXT_VISIBLE_AND_DISPLAY = 6, SET_NEXT_VISIBLE = 7;

    /**
     * Final, so every branch of each constructor assigns all three exactly once.
     */
    public final int firstImage, lastImage, showMode;

    static {
        // the chunk name is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
        TYPE = name2int(NAME);
    }


    public SHOWchunk(byte[] data) {
        super(TYPE, data);
        firstImage = super.readShort();
        // For example, length 4 sets lastImage from the second short with mode 0, while length 3
        // or 6 takes the else branch and keeps only firstImage.
        if (data.length == 2) {
            lastImage = firstImage;
            showMode = SET_VISIBLE_AND_DISPLAY;
        } else if (data.length == 4) {
            lastImage = super.readShort();
            showMode = SET_VISIBLE_AND_DISPLAY;
        } else if (data.length == 5) {
            lastImage = super.readShort();
            // The raw readByte result is stored without checking it against the 0 to 7 codes.
            showMode = super.readByte();
        } else {
            lastImage = firstImage;
            showMode = SET_VISIBLE_AND_DISPLAY;
        }
    }

    /**
     * Repeats the byte-array constructor's length dispatch, so a change to one must be mirrored
     * here.
     */
    public SHOWchunk(RandomAccessInput ri, long fileOffset, int length)
            throws IOException {
        super(TYPE, ri, fileOffset, length);
        firstImage = super.readShort();
        if (data.length == 2) {
            lastImage = firstImage;
            showMode = SET_VISIBLE_AND_DISPLAY;
        } else if (data.length == 4) {
            lastImage = super.readShort();
            showMode = SET_VISIBLE_AND_DISPLAY;
        } else if (data.length == 5) {
            lastImage = super.readShort();
            showMode = super.readByte();
        } else {
            lastImage = firstImage;
            showMode = SET_VISIBLE_AND_DISPLAY;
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
