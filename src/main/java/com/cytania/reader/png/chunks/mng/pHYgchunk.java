/*
 * Models a chunk with a nine-byte payload: a 4-byte X pixels-per-unit value, a 4-byte Y value and
 * a one-byte unit. One constructor encodes given values into a new array and checksums it. The
 * other two take raw bytes or an input position and read the fields back in the same order, so the
 * write and read sequences must stay in step.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class pHYgchunk extends PngChunk {
    public static final String NAME = decodeString(toXorChars(""));
    public static final int TYPE = name2int(decodeString(toXorChars("")));
    public final int pixelPerUnitX;
    public final int pixelPerUnitY;
    public final byte unit;

    public pHYgchunk(int pixelPerUnitX, int pixelPerUnitY, byte unit) {
        // The length is 9 because it is 4 + 4 + 1 bytes.
        super(TYPE, 9);
        this.pixelPerUnitX = pixelPerUnitX;
        this.pixelPerUnitY = pixelPerUnitY;
        this.unit = unit;
        // The array must exist before the writes below, which fill bytes 0 to 3, then 4 to 7, then
        // byte 8.
        data = new byte[length];
        writeInt(pixelPerUnitX);
        writeInt(pixelPerUnitY);
        writebyte(unit);
        // This runs only after all nine bytes are written, since the checksum covers the finished
        // data.
        this.checksum = computeChecksum();
    }

    public pHYgchunk(byte data[]) {
        super(TYPE, data);
        // The read order mirrors the encoding constructor: X, then Y, then unit.
        pixelPerUnitX = readInt();
        pixelPerUnitY = readInt();
        unit = (byte) readByte();
    }

    public pHYgchunk(RandomAccessInput in, long filePointer, int length)
            throws IOException {
        super(TYPE, in, filePointer, length);
        pixelPerUnitX = readInt();
        pixelPerUnitY = readInt();
        // The int from readByte is narrowed back to a signed byte for the unit field.
        unit = (byte) readByte();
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
            // Only a one-character string falls through to the xor with 0x61; every other length
            // is returned unchanged.
            if (count >= 2 || count == 0) {
                return buf;
            }
        } while (count == 0);
        buf[0] ^= 0x61;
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
            // The key is chosen by index modulo 5; for example, index 3 uses key 120. The array is
            // overwritten in place.
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 97;
                    break;
            }
            buf[i] = (char) (buf[i] ^ key);
            i++;
        }
        return new String(buf).intern();
    }
}
