/*
 * Reads one nesting level from the first payload byte. The stream constructor loads data and then
 * parses it, while the byte-array constructor leaves nestLevel at 0.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * MNG ENDL chunk
 */
public class ENDLchunk extends AbstractChunk {

    public static final String NAME = new String(decodeName("".toCharArray())).intern();

    int nestLevel;

    // the chunk name is stored XOR-encoded
    private static char[] decodeName(char[] chars) {
        // XORs each char in place with a key chosen by its index modulo 5.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return chars;
    }

    public ENDLchunk(int length, byte[] data, long crc) {
        super(length, data, crc);
    }

    /**
     * With an empty payload parseNestLevel throws ArrayIndexOutOfBoundsException out of this
     * constructor, since nothing catches it.
     */
    public ENDLchunk(int length, RandomAccessRO source, long crc, int flags) throws IOException {
        super(length, source, crc, flags);
        fillData();
        parseNestLevel();
    }

    private void parseNestLevel() {
        // The byte is widened with its sign, so 0xFF reads as -1 and only 0 to 127 come out
        // unchanged.
        nestLevel = data[0];
    }

    public int getNestLevel() {
        return nestLevel;
    }
}
