package com.cytania.reader.png;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * Image data chunks
 */
public class IDATchunk extends AbstractChunk {
    public static final String NAME = decode("");

    /**
     * creates IDAT chunk
     *
     * @param type     chunk type
     * @param data     chunk data
     * @param checksum chunk checksum
     */
    public IDATchunk(int type, byte[] data, long checksum) {
        super(type, data, checksum);
    }

    /**
     * creates IDAT chunk
     *
     * @param type         chunk type
     * @param source       source
     * @param filePointer  file pointer to get data
     * @param bytesToRead  number of bytes to read
     *
     * @throws IOException if an error occurs
     */
    public IDATchunk(int type, RandomAccessRO source, long filePointer, int bytesToRead) throws IOException {
        super(type, source, filePointer, bytesToRead);
    }

    // string constants are stored XOR-encoded
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
