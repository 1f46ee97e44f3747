/*
 * Reads and writes a JPEG DRI segment (marker code 221, 0xDD), which carries a single value, the
 * restart interval. readMarker pulls it from the input, getRi exposes it, and writeMarker0
 * re-emits the segment with its fixed length of 4.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Sys;

import java.io.DataOutput;
import java.io.IOException;

public class DRIMarker extends Marker {
    public static final String NAME = decode("");
    private static final String prefix = decode("");
    /**
     * Unsigned 16-bit value, 0 to 65535.
     */
    int restartInterval;

    // Strings are stored XOR-scrambled with a five byte key; this restores them.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public DRIMarker(RandomAccessInput ro) throws IOException {
        super(ro);
    }

    public DRIMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
    }

    @Override
    public void readMarker() throws IOException {
        // Skips the 0xFF byte, the code byte and the 2-byte length to reach the interval.
        ro.seek(offset + 4L);
        // readShort sign-extends, so the mask is needed; for example, bytes FF FF yield 65535
        // instead of -1.
        restartInterval = ro.readShort() & 0xFFFF;
    }

    public int getRi() {
        return restartInterval;
    }

    @Override
    protected void debug2() {
        // Prints prefix followed by the interval.
        Sys.out.println(new StringBuilder(prefix).append(restartInterval).toString());
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected void writeMarker0(DataOutput os) throws IOException {
        os.write(0xFF);
        os.write(221);
        // The length of 4 covers the two length bytes plus the two interval bytes.
        os.writeShort(4);
        os.writeShort(restartInterval);
    }
}
