/*
 * Parses a chunk body into source and target object ids, three flags and a 32-bit location pair.
 * Constants name the clone type codes 0 to 2. The stream constructor calls fillData and then
 * parseData, which reads the inherited data array.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class CLONchunk extends AbstractChunk {
    public static final String NAME = decode("");

    public static final int CLONE_TYPE_FULL = 0;
    public static final int CLONE_TYPE_PARTIAL = 1;
    public static final int CLONE_TYPE_RENUMBER = 2;

    int sourceId, targetId;
    boolean doNotShow;
    boolean concrete;
    boolean hasLocation;
    int locationX, locationY;

    public CLONchunk(int length, byte[] l, long crc) {
        super(length, l, crc);
    }

    public CLONchunk(int length, RandomAccessRO rao, long crc, int l) throws IOException {
        super(length, rao, crc, l);
        fillData();
        parseData();
    }

    private void parseData() {
        // The try swallows ArrayIndexOutOfBoundsException, so a short body keeps the fields read
        // before the end and leaves the rest at their defaults. A seven-byte body sets sourceId,
        // doNotShow and concrete but not hasLocation. A value cut off partway through its bytes is
        // never assigned.
        try {
            int pos = 0;
            sourceId = ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
            targetId = ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
            targetId = data[pos++];
            doNotShow = data[pos++] != 0;
            concrete = data[pos++] != 0;

            hasLocation = data[pos++] != 0;
            // The location values are four bytes each, high byte first. The top byte sets the
            // sign.
            locationX = ((data[pos++] & 0xff) << 24) + ((data[pos++] & 0xff) << 16) + (
                      (data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
            locationY = ((data[pos++] & 0xff) << 24) + ((data[pos++] & 0xff) << 16) + (
                      (data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
        } catch(ArrayIndexOutOfBoundsException ex) {
        }
    }

    // the chunk name is stored XOR-scrambled with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Index i takes the key for i % 5, so the keys repeat every five characters.
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
