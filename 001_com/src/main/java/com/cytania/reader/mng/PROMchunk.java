/*
 * Exposes three one-byte settings read from the chunk data: a new color type, a new sample depth
 * and a fill method.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class PROMchunk extends AbstractChunk {
    public static final String NAME;

    static {
        // the chunk name is stored XOR-encoded with a five-value key
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        NAME = new String(chars).intern();
    }

    public PROMchunk(int size, byte[] typeName, long offset) {
        super(size, typeName, offset);
    }

    /**
     * Reads the bytes through fillData; nothing more is parsed because each getter indexes data
     * directly.
     */
    public PROMchunk(int size, RandomAccessRO delegate, long offset, int typeCode) throws IOException {
        super(size, delegate, offset, typeCode);
        fillData();
    }

    /**
     * Each getter returns the raw signed byte, so stored values of 128 or more come back negative,
     * and data shorter than the index throws ArrayIndexOutOfBoundsException.
     */
    public int getNewColorType() {
        return data[0];
    }

    public int getNewSampleDepth() {
        return data[1];
    }

    public int getFIllMethod() {
        return data[2];
    }
}
