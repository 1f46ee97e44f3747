/*
 * Exposes a payload of back-to-back four-byte chunk names. The names are read from the data array
 * on each call rather than parsed ahead of time, so the stream constructor only loads data.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * MNG DROP chunk
 */
public class DROPchunk extends AbstractChunk {

    public static final String NAME = new String(decodeName("".toCharArray())).intern();

    // the chunk name is stored XOR-encoded
    private static char[] decodeName(char[] chars) {
        // XORs each char in place with one of five keys chosen by its index modulo 5.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return chars;
    }

    public DROPchunk(int length, byte[] data, long crc) {
        super(length, data, crc);
    }

    public DROPchunk(int length, RandomAccessRO source, long crc, int flags) throws IOException {
        super(length, source, crc, flags);
        fillData();
    }

    /**
     * Shifting by 2 divides by four, so a 10-byte payload counts 2 names and its trailing 2 bytes
     * are left out.
     */
    public int getCount() {
        return data.length >> 2;
    }

    public byte[] getChunkName(int index) {
        byte[] res = new byte[4];
        // Copies the four bytes that start at index * 4 into a new array, e.g. index 1 gives bytes
        // 4 to 7; an index that reaches past the data throws ArrayIndexOutOfBoundsException.
        for (int i = 0, j = index << 2; i < res.length; i++) {
            res[i] = data[j + i];
        }
        return res;
    }
}
