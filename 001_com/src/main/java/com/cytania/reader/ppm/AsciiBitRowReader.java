/*
 * Decodes one row of an ASCII bitmap. For each pixel, TokenReader skips whitespace and comments to
 * the next character, which must be '1' or '0', and the pixel becomes opaque black or opaque white
 * in ARGB.
 */
package com.cytania.reader.ppm;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

class AsciiBitRowReader implements RowReader {

    public void readRow(int[] row, RandomAccessRO ro) throws IOException {
        for (int i = 0; i < row.length; i++) {
            char c = TokenReader.readNonSpaceChar(ro);
            // '1' means black; 0xff000000 is alpha 255 with all colour bytes zero.
            if (c == '1') {
                row[i] = 0xff000000;
            } else if (c == '0') {
                row[i] = 0xffffffff;
            } else {
                throw new IOException(messages);
            }
        }
    }

    /**
     * A bitmap has one channel, so the channel number is ignored and the full row is read.
     */
    public void readRow(int[] row, int channelNumber, RandomAccessRO ro) throws IOException {
        readRow(row, ro);
    }

    private static final String messages;

    /**
     * Strings are stored scrambled: each char is XORed with a five-value repeating key.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        messages = decode("");
    }
}
