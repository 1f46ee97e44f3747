/*
 * Splits a chunk payload into keyword strings separated by zero bytes, which getKeywordCount and
 * getKeyword then serve from an array. Only the source constructor loads and parses the payload.
 * An object built from a byte array keeps an empty keyword list whatever the array holds.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class nEEDchunk extends AbstractChunk {
    public static final String NAME = decode("");
    /**
     * Starts empty so both getters work even when parsing never runs.
     */
    String[] keywords = new String[0];

    public nEEDchunk(int type, byte[] data, long checksum) {
        super(type, data, checksum);
    }

    public nEEDchunk(int type, RandomAccessRO source, long filePointer, int dataLength) throws IOException {
        super(type, source, filePointer, dataLength);
        fillData();
        parseKeywords();
    }

    /**
     * With payload 'a','b',0,'c' the scan finds one zero, the positions become [-1, 2, 4], and the
     * keywords are "ab" (offset 0, length 2) and "c" (offset 3, length 1). An empty payload yields
     * one empty keyword, and a trailing zero yields an empty last keyword.
     */
    private void parseKeywords() {
        // Getting the number of keywords.
        int keywordCount = 0;
        for(int j = 0; j < data.length; j++) {
            if(data[j] == 0)
                keywordCount++;
        }
        // Parsing keywords.
        int[] keywordsPositions = new int[keywordCount + 2];
        // These sentinels make the first keyword start at offset 0 and end the last one at
        // data.length.
        keywordsPositions[0] = -1;
        keywordsPositions[keywordsPositions.length - 1] = data.length;
        int keywordId = 1;
        for(int j = 0; j < data.length; j++) {
            if(data[j] == 0) {
                // End of keyword found.
                keywordsPositions[keywordId] = j;
                keywordId++;
            }
        }
        keywords = new String[keywordCount + 1];
        for(int j = 0; j < keywordCount + 1; j++) {
            // Keyword bytes are decoded with the platform default charset.
            keywords[j] = new String(data, keywordsPositions[j] + 1,
                    keywordsPositions[j + 1] - keywordsPositions[j] - 1);
        }
    }

    public int getKeywordCount() {
        return keywords.length;
    }

    public String getKeyword(int index) {
        // There is no range check: an index outside 0..count-1 throws
        // ArrayIndexOutOfBoundsException.
        return keywords[index];
    }

    // string constants are stored XOR-encoded
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
