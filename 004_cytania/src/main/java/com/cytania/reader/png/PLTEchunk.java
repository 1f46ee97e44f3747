/*
 * Holds a PNG palette chunk as packed RGB triples. Both constructors leave data in memory, so
 * getColor reads it directly without touching input.
 */
package com.cytania.reader.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class PLTEchunk extends AbstractChunk {
    public static final String NAME = decode("");

    public PLTEchunk(int type, byte[] b, long checksum) {
        super(type, b, checksum);
    }

    public PLTEchunk(int type, RandomAccessInput input, long filePointer, int l) throws IOException {
        super(type, input, filePointer, l);
        fillData();
    }

    /* decodes an obfuscated string literal */
    private static String decode(String s) {
        // Uses the same XOR scheme as the other chunk classes, but with its own five keys.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public int getColor(int index) {
        // Each entry is three bytes, so index 2 uses bytes 6, 7 and 8 and returns them as
        // 0xRRGGBB. An index past the palette throws ArrayIndexOutOfBoundsException.
        index = index * 3;
        return ((data[index] & 0xff) << 16) | ((data[index + 1] & 0xff) << 8) | (data[index + 2] & 0xff);
    }
}
