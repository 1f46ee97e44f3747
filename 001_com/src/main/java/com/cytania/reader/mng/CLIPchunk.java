/*
 * Parses a fixed-layout chunk body into a range of object ids, a delta flag and four signed 32-bit
 * bounds, and exposes them through getters. The stream constructor calls fillData and then
 * parseData, which reads the inherited data array. The byte-array constructor only passes its
 * arguments to the superclass.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class CLIPchunk extends AbstractChunk {
    public static final String NAME = decode("");

    int firstObject, lastObject;
    boolean delta;
    int left, right, top, bottom;

    public CLIPchunk(int length, byte[] l, long crc) {
        super(length, l, crc);
    }

    public CLIPchunk(int length, RandomAccessRO rao, long crc, int l) throws IOException {
        super(length, rao, crc, l);
        fillData();
        parseData();
    }

    /**
     * Fields are read in order over 2 + 2 + 1 + 4 × 4 = 21 bytes. A shorter body makes a read run
     * past data and throws ArrayIndexOutOfBoundsException out of the stream constructor.
     */
    private void parseData() {
        int pos = 0;
        firstObject = (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
        lastObject = (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
        // Any nonzero byte counts as true.
        delta = data[pos++] != 0;
        // Bounds are big-endian and keep the sign of the top byte: 0xFF 0xFF 0xFF 0xF6 gives -10.
        left = (data[pos++] & 0xff) << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
        right = (data[pos++] & 0xff) << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
        top = (data[pos++] & 0xff) << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
        bottom = (data[pos++] & 0xff) << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
    }

    public int getFirstObject() {
        return firstObject;
    }
    public int getLastObject() {
        return lastObject;
    }
    public boolean isDelta() {
        return delta;
    }
    public int getLeft() {
        return left;
    }
    public int getRight() {
        return right;
    }
    public int getTop() {
        return top;
    }
    public int getBottom() {
        return bottom;
    }

    // the chunk name is stored XOR-scrambled with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Characters at indexes 0, 5, 10 and so on share one key, because the key cycles with
            // i % 5.
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
