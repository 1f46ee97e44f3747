/*
 * Wraps a PNG chunk whose payload carries XMP text, taking its bytes from an array or from a range
 * of an input through PngChunk. getXMP decodes the text on its first call and keeps it in xmp for
 * later calls.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

public class tXMPchunk extends PngChunk {

    public static final String NAME = charsToString(xorChars(""));
    public static final int TYPE = name2int(charsToString(xorChars("")));

    String xmp;

    public tXMPchunk(byte[] data) {
        super(TYPE, data);
    }

    public tXMPchunk(RandomAccessInput ro, long offset, int length) throws IOException {
        super(TYPE, ro, offset, length);
    }

    public String getXMP() throws IOException {
        // A null xmp means the text has not been decoded yet, so decoding repeats only while the
        // result stays null.
        if (xmp == null) {
            xmp = readXmpText();
        }
        return xmp;
    }

    private String readXmpText() throws IOException {
        // Skips the first 8 bytes of data and decodes the rest as UTF text. With 20 bytes of data
        // that is 12 bytes from offset 8, so data must hold at least 8 bytes.
        return IOutils.readUTF(data, 8, data.length - 8);
    }

    // first step of restoring an encoded string constant
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character input is changed, by XOR with 0x54.
        if (chars.length == 1) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    // second step of restoring an encoded string constant
    private static String charsToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The index modulo 5 picks the key; for example, index 9 gives 4 and key 84.
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
