/*
 * Holds a single nest-level value taken from the first data byte, fixed once either constructor
 * returns. Both constructors hand the chunk to PngChunk with this class's TYPE and only then read
 * data[0], so the data must already be in place.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class ENDLchunk extends PngChunk {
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
                    key = 18;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
        TYPE = name2int(NAME);
    }

    /**
     * Taken as a signed byte without masking, so a stored value of 0x80 or higher becomes
     * negative; for example, 0xFF gives -1. Empty data makes either constructor throw
     * ArrayIndexOutOfBoundsException.
     */
    public final int nestLevel;

    public ENDLchunk(byte[] data) {
        super(TYPE, data);
        nestLevel=data[0];
    }
    public ENDLchunk(RandomAccessInput in, long offset, int length) throws IOException {
        super(TYPE, in, offset, length);
        // Runs after super, so it relies on the superclass having filled data from the given input
        // range.
        nestLevel=data[0];
    }
}
