/*
 * Holds a PNG time chunk of seven bytes: a two-byte year, then one byte each for month, day, hour,
 * minute and second. The value constructor writes these fields into a new data array and then
 * computes the checksum. The other two constructors let PngChunk take the bytes from an array or
 * from an input range, then read the fields back in the same order.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class tIMEchunk extends PngChunk {

    public static final String NAME = charsToString(xorChars(""));
    /**
     * TYPE comes from the same restored text as NAME, converted by name2int, and it is passed to
     * every super constructor.
     */
    public static final int TYPE = name2int(charsToString(xorChars("")));

    public final short year;
    public final byte month;
    public final byte day;
    public final byte hour;
    public final byte minute;
    public final byte second;

    public tIMEchunk(short year, byte month, byte day, byte hour, byte minute, byte second) {
        // The 7 is two bytes for the year plus five single bytes.
        super(TYPE, 7);
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        // The array is sized by the inherited length, and the writes below fill it in field order.
        data = new byte[length];
        writeShort(year);
        writebyte(month);
        writebyte(day);
        writebyte(hour);
        writebyte(minute);
        writebyte(second);
        // The checksum is taken only after all fields are written, so it covers the filled data.
        checksum = computeChecksum();
    }

    public tIMEchunk(byte[] data) {
        super(TYPE, data);
        // Fields are read in the same order the value constructor writes them. The casts keep the
        // year to 16 bits and every other field to 8 bits.
        year = (short) readShort();
        month = (byte) readByte();
        day = (byte) readByte();
        hour = (byte) readByte();
        minute = (byte) readByte();
        second = (byte) readByte();
    }

    public tIMEchunk(RandomAccessInput ro, long offset, int length) throws IOException {
        super(TYPE, ro, offset, length);
        year = (short) readShort();
        month = (byte) readByte();
        day = (byte) readByte();
        hour = (byte) readByte();
        minute = (byte) readByte();
        second = (byte) readByte();
    }

    // first step of restoring an encoded string constant
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character input is changed, by XOR with 0xd, and any other length is returned
        // as it is.
        if (chars.length == 1) {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    // second step of restoring an encoded string constant
    private static String charsToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key is chosen by index modulo 5; for example, index 6 gives 1 and key 11.
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
