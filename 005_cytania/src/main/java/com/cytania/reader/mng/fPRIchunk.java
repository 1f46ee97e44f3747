/*
 * Exposes a chunk's first payload byte as a delta flag and its second as an unsigned priority,
 * loading the payload eagerly when built from a source.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * FPRI - Frame Priority
 */
public class fPRIchunk extends AbstractChunk {
    public static final String NAME = decode("");

    public fPRIchunk(int type, byte[] data, long checksum) {
        super(type, data, checksum);
    }

    public fPRIchunk(int type, RandomAccessRO source, long filePointer, int dataLength) throws IOException {
        super(type, source, filePointer, dataLength);
        // Reads the payload and checksum so isDelta and getPriority can index data; with fewer
        // than two bytes, getPriority throws ArrayIndexOutOfBoundsException.
        fillData();
    }

    public boolean isDelta() {
        // Any nonzero byte counts as true, not only 1.
        return data[0] != 0;
    }

    public int getPriority() {
        // The mask removes sign extension, so byte 0xC8 gives 200 rather than -56.
        return data[1] & 255;
    }

    // string constants are stored XOR-encoded
    private static String decode(String s) {
        // Same XOR scheme as the other chunks, with this class's five keys chosen by index modulo
        // 5.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
