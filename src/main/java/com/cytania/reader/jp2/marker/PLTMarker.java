/*
 * Holds one marker segment made of an index byte followed by raw payload bytes, either built from
 * values for writing or parsed from a RandomAccessInput at an offset. readMarker fills index and
 * data from the stored length, and writeMarker0 emits the same layout.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class PLTMarker extends Marker {

    public static final String NAME;
    /**
     * Index of this marker in series of other PLT markers
     */
    int index;
    byte[] data;

    // decodes the marker name
    static {
        char[] chars = "".toCharArray();
        // Each character is XORed with one of five keys chosen by its position modulo 5, and the
        // result is interned into NAME.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
    }

    public PLTMarker(int index, byte[] data) {
        // The length counts the two length bytes, the index byte and the payload, so a 10-byte
        // payload gives 13.
        super(88, data.length + 3);
        this.index = index;
        this.data = data;
    }

    public PLTMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
    }

    @Override
    public void readMarker() throws IOException {
        // This reverses the constructor's sum: a length of 13 leaves 10 payload bytes, and
        // anything under 3 cannot hold the index byte and is rejected.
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
        out.write(88);
        out.writeShort(getLength()); // Lplt;
        out.write(index);
        out.write(data);
    }

    public int getIndex() {
        return index;
    }

    public byte[] getData() {
        // The held array is returned itself, so changes made by the caller show up in what
        // writeMarker0 writes.
        return data;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
