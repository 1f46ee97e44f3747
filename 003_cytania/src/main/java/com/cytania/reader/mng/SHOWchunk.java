/*
 * Reads which objects a show command covers and how it changes their visibility. A 2-byte payload
 * gives only the first index. A 4-byte payload adds the last index, and a 5-byte payload also adds
 * the show mode. Indices and mode are parsed once in the stream constructor. The byte-array
 * constructor never calls parseHeader, so its getters return 0.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 *    Specifies a range of objects and how their visibility is changed.
 *    
 *    Byte count   Contents      Interpretation
 *    2            Firstobject   index of the first object
 *    2            Lastobject    index of the last object (defaults to the first object)
 *    1            Showmode      show mode (0-7, defaults to 0)
 */
public class SHOWchunk extends AbstractChunk {
    public static final String NAME;
    public static final int
        SET_VISIBLE_AND_DISPLAY = 0,
        SET_INVISIBLE = 1,
        DISPLAY_VISIBLE = 2,
        SET_VISIBLE = 3,
        TOGGLE_VISIBLE_AND_DISPLAY = 4,
        TOGGLE_VISIBLE = 5,
        SET_NEXT_VISIBLE_AND_DISPLAY = 6,
        SET_NEXT_VISIBLE = 7;
    
    /**
     * Set by parseHeader from the first two payload bytes.
     */
    int firstImage;
    /**
     * Equals firstImage when the payload holds only two bytes.
     */
    int lastImage;
    int showMode;

    static {
        // NAME is stored encoded and decoded when the class is loaded
        char[] chars = "".toCharArray();
        // Keys cycle with period five by character index before the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
    }
    
    public SHOWchunk(int size, byte[] data, long crc) {
        super(size, data, crc);
    }

    public SHOWchunk(int size, RandomAccessRO in, long crc, int crcThreshold) throws IOException {
        super(size, in, crc, crcThreshold);
        fillData();
        parseHeader();
    }
    
    /**
     * The payload needs at least two bytes. For any length other than 2, 4 or 5, lastImage and
     * showMode stay at 0.
     */
    private void parseHeader() {
        int p = 0;
        // Big-endian 16-bit index, so bytes 0x01 0x02 give 258.
        firstImage = (data[p++] & 0xFF) << 8|(data[p++] & 0xFF); 
        // With no last index or mode given, the range is the single object and the mode defaults
        // to 0.
        if(data.length == 2) {
            lastImage = firstImage;
            showMode = SET_VISIBLE_AND_DISPLAY;
            return;
        }
        if(data.length == 4) {
            lastImage = ((data[p++] & 0xFF) << 8)|(data[p++] & 0xFF);
            showMode = SET_VISIBLE_AND_DISPLAY;
            return;
        }
        if(data.length == 5) {
            lastImage = ((data[p++] & 0xFF) << 8)|(data[p++] & 0xFF);
            // Read as a signed byte, so modes 0 to 7 keep their value.
            showMode = data[p++];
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
