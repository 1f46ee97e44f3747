/*
 * Parses a clipping chunk: a range of object ids, a delta flag, and four signed 32-bit bounds,
 * read big-endian at fixed offsets. Only the stream constructor parses. The byte-array constructor
 * leaves every field at zero or false, and the getters simply return the stored values.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class CLIPchunk extends AbstractChunk {
    // the chunk name is kept XOR-encoded
    public final static String NAME = decode("");
    int firstObject, lastObject;
    boolean delta;
    int left, right, top, bottom;

    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 111;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    public CLIPchunk(int type, byte[] data, long pos) {
        super(type, data, pos);
    }

    public CLIPchunk(int type, RandomAccessRO in, long len, int crc)
            throws IOException {
        super(type, in, len, crc);
        fillData();
        parseHeader();
    }

    /**
     * Needs at least 21 bytes: ids at 0 to 3, the flag at 4 and bounds at 5 to 20. There are no
     * length checks, so a shorter payload throws ArrayIndexOutOfBoundsException out of the
     * constructor. Extra trailing bytes are ignored.
     */
    private void parseHeader() {
        int i = 0;
        firstObject = (data[i++] & 0xFF) << 8 | (data[i++] & 0xFF);
        lastObject = (data[i++] & 0xFF) << 8 | (data[i++] & 0xFF);
        // Any nonzero byte sets delta.
        delta = data[i++] != 0;
        // Bytes are masked and then ORed into an int, so 0xFF 0xFF 0xFF 0xFE becomes -2; the
        // bounds are signed.
        left = (data[i++] & 0xFF) << 24 | (data[i++] & 0xFF) << 16 | (data[i++] & 0xFF) << 8 | (data[i++] & 0xFF);
        right = (data[i++] & 0xFF) << 24 | (data[i++] & 0xFF) << 16 | (data[i++] & 0xFF) << 8 | (data[i++] & 0xFF);
        top = (data[i++] & 0xFF) << 24 | (data[i++] & 0xFF) << 16 | (data[i++] & 0xFF) << 8 | (data[i++] & 0xFF);
        // The last byte is read without advancing i, since nothing follows it.
        bottom = (data[i++] & 0xFF) << 24 | (data[i++] & 0xFF) << 16 | (data[i++] & 0xFF) << 8 | (data[i] & 0xFF);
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
}
