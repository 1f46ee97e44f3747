/*
 * Parses a clone chunk: source and clone object ids, three one-byte flags and two signed 32-bit
 * offsets, all big-endian. The stream constructor parses; the byte-array constructor does not. No
 * getters are declared, so the parsed values are reached only through the package-private fields.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class CLONchunk extends AbstractChunk {
    // the chunk name is kept XOR-encoded
    public final static String NAME = decode("");
    public final static int CLONE_TYPE_FULL = 0;
    public final static int CLONE_TYPE_PARTIAL = 1;
    public final static int CLONE_TYPE_RENUMBER = 2;
    int sourceId, cloneId;
    boolean doNotShow;
    boolean concrete;
    boolean fullLocation;
    int offsetX, offsetY;

    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 124;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    public CLONchunk(int type, byte[] data, long pos) {
        super(type, data, pos);
    }

    public CLONchunk(int type, RandomAccessRO in, long len, int crc)
            throws IOException {
        super(type, in, len, crc);
        fillData();
        parseHeader();

    }

    /**
     * Fields are read in order from byte 0, and a short payload stops parsing at the first missing
     * byte. The caught ArrayIndexOutOfBoundsException keeps the fields already read and leaves the
     * rest at zero or false; for example, a 4-byte chunk yields only the two ids.
     */
    private void parseHeader() {
        try {
            int i = 0;
            sourceId = ((data[i++] & 0xFF) << 8) + (data[i++] & 0xFF);
            cloneId = ((data[i++] & 0xFF) << 8) + (data[i++] & 0xFF);
            cloneId = data[i++];
            // Each flag is true for any nonzero byte.
            doNotShow = data[i++] != 0;
            concrete = data[i++] != 0;
            fullLocation = data[i++] != 0;
            // Offsets use signed 32-bit arithmetic, so a first byte of 0x80 or more gives a
            // negative offset.
            offsetX = ((data[i++] & 0xFF) << 24) + ((data[i++] & 0xFF) << 16) +
                    ((data[i++] & 0xFF) << 8) + (data[i++] & 0xFF);
            offsetY = ((data[i++] & 0xFF) << 24) + ((data[i++] & 0xFF) << 16) +
                    ((data[i++] & 0xFF) << 8) + (data[i++] & 0xFF);
        } catch (ArrayIndexOutOfBoundsException aioobe) {
        }
    }
}
