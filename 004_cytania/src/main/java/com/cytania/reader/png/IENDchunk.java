/*
 * Represents a PNG end chunk, which carries no data.
 */
package com.cytania.reader.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class IENDchunk extends AbstractChunk {
    public static final String NAME = decode("");

    /**
     * Backs the chunk with an empty array, so length is 0 and no input source is needed.
     */
    public IENDchunk(int type, long checksum) {
        super(type, new byte[0], checksum);
    }

    /**
     * Records only the stream position; nothing is read until data or the checksum is requested.
     */
    public IENDchunk(int type, RandomAccessInput input, long filePointer, int l) throws IOException {
        super(type, input, filePointer, l);
    }

    /* decodes an obfuscated string literal */
    private static String decode(String s) {
        // Uses the same XOR scheme as the other chunk classes, but with its own five keys.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
