/*
 * Wraps a marker segment holding one index byte and an opaque payload, either created for writing
 * or read from a RandomAccessInput at a given offset. The length stored with the marker always
 * covers the length field, the index byte and the payload, and readMarker and writeMarker0 rely on
 * that same layout.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class PPTMarker extends Marker {

    public static final String NAME;

    /**
     * Index of this marker in series of other PPT markers
     */
    int index;

    byte[] data;

    // decodes the marker name
    static {
        char[] chars = "".toCharArray();
        // Each character is XORed with a key picked by its index modulo 5, and the interned result
        // becomes NAME.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
    }

    public PPTMarker(int index, byte[] data) {
        // The length is payload plus 3, covering the two length bytes and the index byte; an empty
        // payload gives 3.
        super(97, data.length + 3);
        this.index = index;
        this.data = data;
    }

    public PPTMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
    }

    @Override
    public void readMarker() throws IOException {
        // With a stored length of 3, dataLength is 0 and an empty payload array is read. Anything
        // smaller is rejected.
        int dataLength = getLength() - 3;
        if (dataLength < 0) {
            throw new IOException("Invalid marker length: " + getLength());
        }
        index = ro.read();
        data = new byte[dataLength];
        ro.readFully(data);
    }

    @Override
    protected void writeMarker0(DataOutput out) throws IOException {
        out.write(0xFF);
        out.write(97);
        out.writeShort(getLength()); // Lppt;
        out.write(index);
        out.write(data);
    }

    public int getIndex() {
        return index;
    }

    /**
     * The caller gets the held array itself, not a copy.
     */
    public byte[] getData() {
        return data;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
