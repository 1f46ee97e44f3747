/*
 * Reads a fixed 18-byte layout: two 16-bit object ids, an xMethod byte, six 16-bit values mx, my,
 * ml, mr, mt and mb, then a yMethod byte, all big-endian and unsigned. The stream constructor
 * loads data and parses it once, and the getters only return the fields. Bytes after offset 17 are
 * ignored.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * MNG MAGN chunk
 */
public class MAGNchunk extends AbstractChunk {

    public static final String NAME = new String(decodeName("".toCharArray())).intern();

    int firstObjectId;

    int lastObjectId;

    int xMethod;

    int mx;

    int my;

    int ml;

    int mr;

    int mt;

    int mb;

    int yMethod;

    // the chunk name is stored XOR-encoded
    private static char[] decodeName(char[] chars) {
        // XORs each char in place with one of five keys chosen by its index modulo 5.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return chars;
    }

    public MAGNchunk(int length, byte[] data, long crc) {
        super(length, data, crc);
    }

    /**
     * Only this constructor parses; through the byte-array constructor every field stays 0.
     */
    public MAGNchunk(int length, RandomAccessRO source, long crc, int flags) throws IOException {
        super(length, source, crc, flags);
        fillData();
        parseMagnification();
    }

    private void parseMagnification() {
        try {
            // Parsing is strictly sequential, so a short payload stops at the first missing byte.
            // With 10 bytes, the reads fill the ids, xMethod, mx and my, then throw while reading
            // ml, so ml through yMethod stay 0.
            int index = 0;
            // The bytes 00 01 00 05 give a first id of 1 and a last id of 5.
            firstObjectId = ((data[index++] & 0xff) << 8) + (data[index++] & 0xff);
            lastObjectId = ((data[index++] & 0xff) << 8) + (data[index++] & 0xff);
            xMethod = data[index++] & 0xff;
            mx = ((data[index++] & 0xff) << 8) + (data[index++] & 0xff);
            my = ((data[index++] & 0xff) << 8) + (data[index++] & 0xff);
            ml = ((data[index++] & 0xff) << 8) + (data[index++] & 0xff);
            mr = ((data[index++] & 0xff) << 8) + (data[index++] & 0xff);
            mt = ((data[index++] & 0xff) << 8) + (data[index++] & 0xff);
            mb = ((data[index++] & 0xff) << 8) + (data[index++] & 0xff);
            // Offset 17 is the last byte read.
            yMethod = data[index++] & 0xff;
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    public int getFirstObjectID() {
        return firstObjectId;
    }

    public int getLastObjectID() {
        return lastObjectId;
    }

    public int getxMethod() {
        return xMethod;
    }

    public int getMx() {
        return mx;
    }

    public int getMy() {
        return my;
    }

    public int getMl() {
        return ml;
    }

    public int getMr() {
        return mr;
    }

    public int getMt() {
        return mt;
    }

    public int getMb() {
        return mb;
    }

    public int getyMethod() {
        return yMethod;
    }
}
