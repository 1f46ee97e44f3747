/*
 * Declares a chunk type with no parsed fields of its own. The static block derives NAME and then
 * TYPE, and each constructor only forwards TYPE with either the raw bytes or the input range to
 * PngChunk. Any handling of the chunk content is left to the superclass.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class IJNGchunk extends PngChunk {
    /** Chunk name as string */
    public static final String NAME;

    /** Chunk type */
    public static final int TYPE;

    static {
        // the chunk name is stored xor-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
        // name2int turns NAME into the integer type code, so NAME has to be assigned first. The
        // intern call makes equal names share one String instance.
        TYPE = name2int(NAME);
    }

    public IJNGchunk(byte[] data) {
        super(TYPE, data);
    }

    public IJNGchunk(RandomAccessInput in, long offset, int length) throws IOException {
        super(TYPE, in, offset, length);
    }
}
