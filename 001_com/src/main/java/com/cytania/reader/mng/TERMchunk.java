/*
 * Reads a chunk that says what to show when the animation ends: an action byte, an optional byte
 * for after the last iteration, and an optional four-byte delay and iteration count. Each getter
 * reads its bytes from data on every call and falls back to a default when the chunk is too short.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class TERMchunk extends AbstractChunk {

    public static final String NAME;

    public static final int SHOW_LAST_FRAME = 0;
    public static final int SHOW_NOTHING = 1;
    public static final int SHOW_FIRST_FRAME = 2;
    public static final int SHOW_REPEAT = 3;

    /**
     * Returned by getDelay and getIterationMax when their field is absent.
     */
    public static final int INFINITY = Integer.MAX_VALUE;

    static {
        // the chunk name is stored XOR-encoded with a five-value key
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        NAME = new String(chars).intern();
    }

    public TERMchunk(int size, byte[] typeName, long offset) {
        super(size, typeName, offset);
    }

    public TERMchunk(int size, RandomAccessRO delegate, long offset, int typeCode) throws IOException {
        super(size, delegate, offset, typeCode);
        fillData();
    }

    public int getTerminatingAction() {
        return data[0];
    }

    /**
     * A one-byte chunk reports SHOW_NOTHING.
     */
    public int getActionAfterIterations() {
        if (data.length > 1) return data[1];
        return SHOW_NOTHING;
    }

    /**
     * Needs at least 7 bytes and reads bytes 2 to 5 big-endian, so 00 00 00 64 gives 100. A top
     * byte of 0x80 or more yields a negative int.
     */
    public int getDelay() {
        if (data.length > 6) {
            int i = 2;
            return ((data[i++] & 0xff) << 24) | ((data[i++] & 0xff) << 16) | ((data[i++] & 0xff) << 8) | (data[i++] & 0xff);
        }
        return INFINITY;
    }

    public int getIterationMax() {
        // Needs 10 bytes and reads bytes 6 to 9 the same way.
        if (data.length >= 10) {
            int i = 6;
            return ((data[i++] & 0xff) << 24) | ((data[i++] & 0xff) << 16) | ((data[i++] & 0xff) << 8) | (data[i++] & 0xff);
        }
        return INFINITY;
    }
}
