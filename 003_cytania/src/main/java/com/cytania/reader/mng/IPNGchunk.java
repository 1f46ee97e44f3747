package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * MNG IPNG chunk
 */
public class IPNGchunk extends AbstractChunk {

    public static final String NAME = new String(decodeName("".toCharArray())).intern();

    // the chunk name is stored XOR-encoded
    private static char[] decodeName(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return chars;
    }

    public IPNGchunk(int length, byte[] data, long crc) {
        super(length, data, crc);
    }

    public IPNGchunk(int length, RandomAccessRO source, long crc, int flags) throws IOException {
        super(length, source, crc, flags);
    }
}
