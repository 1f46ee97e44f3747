/*
 * Reads and writes the COM marker segment (code 0xFF64), which holds a 2-byte registration flag
 * followed by raw comment bytes. The flag value 0 means binary, and both the constructor and
 * isBinary use that rule. The segment length counts 4 bytes more than the payload, and readMarker
 * uses that rule to size its buffer.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class COMMarker extends Marker {

    public static final String NAME;
    int binaryFlag;
    byte[] data;

    static {
        // NAME is stored scrambled; each char is XORed with a key cycling over five values
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
    }

    /**
     * Sets tag and length directly instead of calling a superclass constructor; the length is the
     * 2 length bytes plus the 2 flag bytes plus the payload, so 10 bytes give 14, and binary true
     * is stored as flag 0.
     */
    public COMMarker(boolean binary, byte[] data) {
        this.tag = 100;
        this.binaryFlag = binary ? 0 : 1;
        this.length = data.length + 4;
        this.data = data;
    }

    public COMMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
    }

    /**
     * Seeking to offset + 4 skips the 2 marker-code bytes and the 2 length bytes. The length is
     * checked before the buffer is allocated, so a value below 4 fails with an IOException instead
     * of a negative array size.
     */
    public void readMarker() throws IOException {
        ro.seek(offset + 4);
        binaryFlag = ro.readShort();

        if (length < 4) {
            throw new IOException("Invalid marker length: " + length);
        }
        data = new byte[length - 4];
        ro.readFully(data);
    }

    /**
     * Writes the same layout that readMarker parses: the marker bytes, the length, the flag and
     * then the data.
     */
    protected void writeMarker0(DataOutput out) throws IOException {
        out.write(0xff);
        out.write(100);
        out.writeShort(length);
        out.writeShort(binaryFlag);
        out.write(data);
    }

    public boolean isBinary() {
        return binaryFlag == 0;
    }

    public String getName() {
        return NAME;
    }
}
