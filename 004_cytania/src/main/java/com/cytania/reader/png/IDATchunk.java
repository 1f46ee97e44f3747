/*
 * Represents a PNG image-data chunk that adds nothing to AbstractChunk beyond its own name
 * constant.
 */
package com.cytania.reader.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class IDATchunk extends AbstractChunk {
    public static final String NAME = decode("");

    public IDATchunk(int type, byte[] b, long checksum) {
        super(type, b, checksum);
    }

    /**
     * Does not call fillData, so data stays null and AbstractChunk reads the bytes from input each
     * time they are requested.
     */
    public IDATchunk(int type, RandomAccessInput input, long filePointer, int l) throws IOException {
        super(type, input, filePointer, l);
    }

    /* decodes an obfuscated string literal */
    private static String decode(String s) {
        // Uses the same XOR scheme as AbstractChunk.decode, but with its own five keys.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
