/*
 * Splits a text chunk payload into a keyword and its text, decoding the bytes as ISO-8859-1 and
 * splitting at the position getNameLength returns. The two constructors differ only in where the
 * bytes come from: the array given, or data after the superclass reads the input.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class tEXtchunk extends PngChunk {

    public static final String NAME = decode(preDecode(""));
    public static final int TYPE = PngChunk.name2int(decode(preDecode("")));

    public final String keyword;
    public final String text;

    public tEXtchunk(byte[] buf) {
        super(TYPE, buf);
        // ISO-8859-1 maps each byte to one character, so byte positions and string indexes match.
        String s = new String(buf, StandardCharsets.ISO_8859_1);
        int i = getNameLength();
        keyword = s.substring(0, i);
        // The character at i is skipped. If getNameLength returns 6 on a 10-byte payload, the
        // keyword is characters 0 to 5 and the text is characters 7 to 9. An i past the last index
        // makes substring throw.
        text = s.substring(i + 1);
    }

    public tEXtchunk(RandomAccessInput in, long offset, int length) throws IOException {
        super(TYPE, in, offset, length);
        String s = new String(data, StandardCharsets.ISO_8859_1);
        int i = getNameLength();
        keyword = s.substring(0, i);
        text = s.substring(i + 1);
    }

    /** Unmasks the first character of a string shorter than two characters. */
    private static char[] preDecode(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x1f;
        }
        return cs;
    }

    /** XORs every character with a repeating five-value key and interns the result. */
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 31;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
