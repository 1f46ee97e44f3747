/*
 * Wraps a chunk whose payload holds a flag in its first byte and an unsigned priority in its
 * second, and reads both directly from the data array. The NAME and TYPE constants are built when
 * the class loads, by passing a constant string through toXorChars and then decodeString. Both
 * constructors pass TYPE to the superclass, along with either a ready byte array or an input
 * position and length.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class fPRIchunk extends PngChunk {
    public static final String NAME = decodeString(toXorChars(""));
    public static final int TYPE = name2int(decodeString(toXorChars("")));

    public fPRIchunk(byte data[]) {
        super(TYPE, data);
    }

    public fPRIchunk(RandomAccessInput in, long filePointer, int length)
            throws IOException {
        super(TYPE, in, filePointer, length);
    }

    public boolean isDelta() {
        // Any nonzero first byte counts as true, and an empty payload makes this throw
        // ArrayIndexOutOfBoundsException.
        return data[0] != 0;
    }

    public int getPriority() {
        // Masking gives the byte as unsigned, so 0xC8 yields 200 rather than -56.
        return data[1] & 0xFF;
    }

    /**
     * First decoding step for constant strings.
     * Only a single-character string gets its character xor-ed.
     *
     * @param toEncode encoded string
     * @return characters of the string
     */
    private static char[] toXorChars(String toEncode) {
        char[] buf = toEncode.toCharArray();
        int count;
        do {
            count = buf.length;
            // The loop body returns on its first pass for a length of 0 or of two or more, so only
            // a one-character string reaches the xor below.
            if (count >= 2 || count == 0) {
                return buf;
            }
        } while (count == 0);
        buf[0] ^= 0x42;
        return buf;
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
            // Keys repeat every five characters by index; for example, index 7 gives 7 % 5 = 2 and
            // key 27.
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 66;
                    break;
            }
            buf[i] = (char) (buf[i] ^ key);
            i++;
        }
        // The array is changed in place before the String is built, and interning lets equal
        // results share one instance.
        return new String(buf).intern();
    }
}
