/*
 * Wraps a palette chunk whose payload is a run of 3-byte red, green and blue entries, and turns an
 * entry index into a packed RGB integer. Both constructors pass TYPE straight to the superclass,
 * and TYPE is derived from NAME.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class PLTEchunk extends PngChunk {
    public static final String NAME = decodeString("".toCharArray());
    public static final int TYPE = name2int(PLTEchunk.NAME);

    public PLTEchunk(byte data[]) {
        super(TYPE, data);
    }

    public PLTEchunk(RandomAccessInput in, long filePointer, int length)
            throws IOException {
        super(TYPE, in, filePointer, length);
    }

    public int getColor(int i) {
        // Entry i starts at byte 3i, so entry 2 reads bytes 6, 7 and 8. An index past the last
        // full entry throws ArrayIndexOutOfBoundsException.
        i *= 3;
        int r = (data[i] & 0xFF);
        int g = (data[++i] & 0xFF);
        int b = (data[++i] & 0xFF);
        // The entry is packed as 0xRRGGBB with the top byte zero; for example, r=0x12, g=0x34 and
        // b=0x56 give 0x123456.
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Decodes xor-encoded string.
     *
     * @param toDecode xor-encoded string
     * @return decoded string
     */
    private static String decodeString(char[] toDecode) {
        char[] buf = toDecode;
        int count = buf.length;
        int i = 0;
        while (i < count) {
            int key;
            // The key is chosen by the index modulo 5, and the array is changed in place before
            // the String is interned.
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 44;
                    break;
            }
            buf[i] = (char) (buf[i] ^ key);
            i++;
        }
        return new String(buf).intern();
    }
}
