/*
 * Holds a chunk whose payload is split at zero bytes into keyword strings. Each constructor passes
 * TYPE to the superclass and then sets keywords to an empty array. init builds the split list from
 * data, and getKeywordCount and getKeyword read whichever array keywords holds at that moment.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class nEEDchunk extends PngChunk {
    public static final String NAME = decodeString(toXorChars(""));
    public static final int TYPE = name2int(decodeString(toXorChars("")));
    String[] keywords;

    public nEEDchunk(byte data[]) {
        super(TYPE, data);
        keywords = new String[0];
    }

    public nEEDchunk(RandomAccessInput in, long filePointer, int length)
            throws IOException {
        super(TYPE, in, filePointer, length);
        keywords = new String[0];
    }

    protected void init() {
        int keywordCount = 0;
        // This first pass only counts zero bytes so the boundary array can be sized. Because i
        // advances twice per pass, only bytes at even positions are examined.
        for (int i = 0; i < data.length; ) {
            if (data[i++] == 0)
                keywordCount++;
            i++;
        }

        // The boundary array has a sentinel at each end, -1 before the first keyword and
        // data.length after the last, so every keyword can be read relative to its two
        // neighbouring entries.
        int citp[] = new int[keywordCount + 2];
        citp[0] = -1;
        citp[citp.length - 1] = data.length;
        int i = 0;
        for (int j = 1; i < data.length; ) {
            if (data[i++] == 0) {
                // This stores the index just past the zero byte, because i was already incremented
                // in the test.
                citp[j++] = i;
            }
            i++;
        }

        // n counted zero bytes give n + 1 keywords, so a payload with no zero byte becomes a
        // single keyword.
        keywords = new String[keywordCount + 1];
        for (int k = 0; k < keywords.length; k++) {
            String keyword = new String(data, citp[k] + 1, citp[k + 1] - 1);
            keywords[k] = keyword;
        }
    }

    public int getKeywordCount() {
        return keywords.length;
    }

    public String getKeyword(int num) {
        // num must lie between 0 and getKeywordCount() - 1, or the array access throws.
        return keywords[num];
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
            // A one-character string is the only case that reaches the xor; all other lengths
            // return on the first pass.
            if (count >= 2 || count == 0) {
                return buf;
            }
        } while (count == 0);
        buf[0] ^= 0x6c;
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
            // Each character is xor-ed with a key chosen by its index modulo 5, so index 5 uses
            // key 60 again. The result is interned.
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 108;
                    break;
            }
            buf[i] = (char) (buf[i] ^ key);
            i++;
        }
        return new String(buf).intern();
    }
}
