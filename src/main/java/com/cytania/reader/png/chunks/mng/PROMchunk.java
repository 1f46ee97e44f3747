/*
 * Wraps a chunk whose type is fixed by the static initializer and exposes its first three data
 * bytes through three getters, each reading one fixed position of the data array that the PngChunk
 * constructors fill.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class PROMchunk extends PngChunk {
    public static final String NAME;
    public static final int TYPE;

    static {
        // the chunk name is stored XOR-encoded
        char[] chars = "".toCharArray();
        // Each character is XORed with a key picked by its position modulo 5, so the five keys
        // repeat every five characters; the result is interned and converted to the integer TYPE
        // by name2int.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
        TYPE = name2int(NAME);
    }

    public PROMchunk(byte[] data) {
        super(TYPE, data);
    }

    public PROMchunk(RandomAccessInput ri, long fileOffset, int length)
            throws IOException {
        super(TYPE, ri, fileOffset, length);
    }

    /**
     * Returns data[0] as a signed byte, so stored values from 128 to 255 come back negative; with
     * fewer than three data bytes this or the next getters throw ArrayIndexOutOfBoundsException.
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
