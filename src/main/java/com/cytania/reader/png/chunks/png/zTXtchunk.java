/*
 * Parses a compressed text chunk into a keyword and its text, both decoded as ISO-8859-1. The data
 * holds the keyword, a zero separator, a compression byte and the compressed text. Both
 * constructors split it the same way; the second does so after the super constructor has read the
 * bytes from the input.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class zTXtchunk extends PngChunk {

    public static final String NAME = charsToString(xorChars(""));
    public static final int TYPE = name2int(charsToString(xorChars("")));

    public final String keyword;
    public final String text;

    public zTXtchunk(byte[] data) throws IOException {
        super(TYPE, data);
        int nameLength = getNameLength();
        this.keyword = new String(data, 0, nameLength, StandardCharsets.ISO_8859_1);
        // The text starts two bytes after the keyword, past the separator and the compression
        // byte, which is not inspected. For the keyword Title, 5 bytes long, decompression begins
        // at index 7 and runs to the end of the data.
        byte[] dec = Zlib.decompress(data, nameLength + 2, data.length - (nameLength + 2));
        this.text = new String(dec, StandardCharsets.ISO_8859_1);
    }

    public zTXtchunk(RandomAccessInput ro, long offset, int length) throws IOException {
        super(TYPE, ro, offset, length);
        // Same split as the array constructor, applied to the data read from the input.
        int nameLength = getNameLength();
        this.keyword = new String(data, 0, nameLength, StandardCharsets.ISO_8859_1);
        byte[] dec = Zlib.decompress(data, nameLength + 2, data.length - (nameLength + 2));
        this.text = new String(dec, StandardCharsets.ISO_8859_1);
    }

    // first step of restoring an encoded string constant
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    // second step of restoring an encoded string constant
    private static String charsToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
