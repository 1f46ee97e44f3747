/*
 * Models a marker with tag 87 whose segment is one index byte followed by a raw byte block. A
 * constructor stores the caller's index and data, or the marker is read from a RandomAccessInput,
 * where readMarker fills both fields. writeMarker0 emits the tag, the length, the index and the
 * data in that order. The length always includes the two length bytes and the index byte.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class PLMMarker extends Marker {

    public static final String NAME;

    int index;
    /**
     * The array is stored and returned as the same object, so changes by the caller show up in
     * what is written.
     */
    byte[] data;

    static {
        // NAME is stored scrambled; each char is XORed with a key cycling over five values
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
    }

    public PLMMarker(int index, byte[] data) {
        // Three bytes are added for the two-byte length field and the index byte, so 10 data bytes
        // give a length of 13.
        super(87, data.length + 3);
        this.index = index;
        this.data = data;
    }

    public PLMMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
    }

    public void readMarker() throws IOException {
        // There is no seek, so the stream must already sit at the index byte, just past the length
        // field.
        index = ro.read();

        if (getLength() < 3) {
            throw new IOException("Invalid marker length: " + getLength());
        }
        // The data size is the length minus the three bytes of length field and index, so length
        // 13 gives 10 bytes and length 3 gives an empty array.
        data = new byte[getLength() - 3];
        ro.readFully(data);
    }

    protected void writeMarker0(DataOutput out) throws IOException {
        out.write(0xff);
        out.write(87);
        out.writeShort(getLength());
        // DataOutput.write(int) keeps only the low 8 bits, so an index above 255 is truncated to
        // one byte.
        out.write(index);
        out.write(data);
    }

    public int getIndex() {
        return index;
    }

    public byte[] getData() {
        return data;
    }

    public String getName() {
        return NAME;
    }
}
