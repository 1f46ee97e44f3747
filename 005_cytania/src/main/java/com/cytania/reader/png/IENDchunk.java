package com.cytania.reader.png;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * Image trailer chunk
 */
public class IENDchunk extends AbstractChunk {
    public static final String NAME = decode("");

    /**
     * creates IEND chunk
     *
     * @param type     chunk type
     * @param checksum chunk checksum
     */
    public IENDchunk(int type, long checksum) {
        super(type, new byte[0], checksum);
    }

    /**
     * creates IEND chunk
     *
     * @param type         chunk type
     * @param source       source
     * @param filePointer  file pointer to get data
     * @param bytesToRead  number of bytes to read
     *
     * @throws IOException if an error occurs
     */
    public IENDchunk(int type, RandomAccessRO source, long filePointer, int bytesToRead) throws IOException {
        super(type, source, filePointer, bytesToRead);
    }

    // string constants are stored XOR-encoded
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
