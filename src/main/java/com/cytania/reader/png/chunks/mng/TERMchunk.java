/*
 * Reads a termination chunk's fields on demand from fixed offsets in data: the action byte at 0,
 * the after-iterations action at 1, a big-endian 32-bit delay at 2 to 5, and a big-endian 32-bit
 * iteration maximum at 6 to 9. The trailing fields are optional and fall back to SHOW_NOTHING or
 * INFINITY when data is too short.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class TERMchunk extends PngChunk {
    public static final String NAME;
    public static final int TYPE;

    public static final int
            SHOW_LAST_FRAME = 0,
            SHOW_NOTHING = 1,
            SHOW_FIRST_FRAME = 2,
            SHOW_REPEAT = 3;

    /**
     * Returned by getDelay and getIterationMax when their field is absent.
     */
    public static final int INFINITY = Integer.MAX_VALUE;

    static {
        // the chunk name is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
        TYPE = name2int(NAME);
    }

    public TERMchunk(byte[] data) {
        super(TYPE, data);
    }

    public TERMchunk(RandomAccessInput ri, long fileOffset, int length)
            throws IOException {
        super(TYPE, ri, fileOffset, length);
    }

    /**
     * No length check, so empty data throws ArrayIndexOutOfBoundsException; the byte is returned
     * signed.
     */
    public int getTerminatingAction() {
        return data[0];
    }

    public int getActionAfterIterations() {
        if (data.length > 1)
            return data[1];
        return SHOW_NOTHING;
    }

    public int getDelay() {
        // Requires more than six bytes before reading offsets 2 to 5; bytes 0x00 0x00 0x01 0x00
        // there give 256.
        if (data.length > 6) {
            int pos = 2;
            return (data[pos++] & 0xFF) << 24 | (data[pos++] & 0xFF) << 16 | (data[pos++] & 0xFF) << 8
                    | (data[pos++] & 0xFF);
        }
        return INFINITY;
    }

    public int getIterationMax() {
        // Needs all ten bytes; a top byte of 0x80 or more at offset 6 makes the shifted result
        // negative.
        if (data.length >= 10) {
            int pos = 6;
            return (data[pos++] & 0xFF) << 24 | (data[pos++] & 0xFF) << 16 | (data[pos++] & 0xFF) << 8
                    | (data[pos++] & 0xFF);
        }
        return INFINITY;
    }
}
