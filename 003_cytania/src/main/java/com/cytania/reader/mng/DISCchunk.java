/*
 * Decodes a chunk payload that is a list of 16-bit big-endian object ids. The stream constructor
 * loads the inherited data array and then turns it into objectIds, which the count and index
 * accessors read. Only that constructor parses, so through the byte-array constructor objectIds is
 * never assigned.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * MNG DISC chunk
 */
public class DISCchunk extends AbstractChunk {

    /**
     * intern() returns the pooled canonical instance of the decoded name.
     */
    public static final String NAME = new String(decodeName("".toCharArray())).intern();

    int[] objectIds;

    // the chunk name is stored XOR-encoded
    private static char[] decodeName(char[] chars) {
        // Each char is XORed in place with one of five keys chosen by its index modulo 5, so index
        // 7 takes the case-2 key; the same array is returned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return chars;
    }

    public DISCchunk(int length, byte[] data, long crc) {
        super(length, data, crc);
    }

    public DISCchunk(int length, RandomAccessRO source, long crc, int flags) throws IOException {
        super(length, source, crc, flags);
        fillData();
        parseObjectIds();
    }

    private void parseObjectIds() {
        // Each id takes two bytes and the division floors, so a 5-byte payload gives two ids and
        // its last byte is skipped.
        objectIds = new int[data.length / 2];
        for (int i = 0, j = 0; i < objectIds.length; i++) {
            // Big-endian and unsigned: bytes 0x01, 0x2C give 256 + 44 = 300, and the masks keep
            // bytes above 0x7F from going negative.
            int id = ((data[j++] & 0xff) << 8) + (data[j++] & 0xff);
            objectIds[i] = id;
        }
    }

    /**
     * Tests the raw payload length, not the id count, so a one-byte payload is not empty yet holds
     * zero ids.
     */
    public boolean isEmpty() {
        return data.length == 0;
    }

    public int getObjectId(int i) {
        return objectIds[i];
    }

    public int getObjectCount() {
        return objectIds.length;
    }
}
