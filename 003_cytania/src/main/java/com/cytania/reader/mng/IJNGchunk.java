package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * MNG IJNG chunk
 */
public class IJNGchunk extends AbstractChunk {

    public static final String NAME = new String(decodeName("".toCharArray())).intern();

    // the chunk name is stored XOR-encoded
    private static char[] decodeName(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return chars;
    }

    public IJNGchunk(int length, byte[] data, long crc) {
        super(length, data, crc);
    }

    public IJNGchunk(int length, RandomAccessRO source, long crc, int flags) throws IOException {
        super(length, source, crc, flags);
    }
}
