/*
 * Holds a background color parsed from chunk bytes, either read from a RandomAccessInput through
 * fillData or given as an array. The bitDepth argument picks the layout: 0 reads one big-endian
 * 16-bit value, 2 reads three, 3 reads one unsigned byte, and any other value leaves color unset.
 */
package com.cytania.reader.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class bKGDchunk extends AbstractChunk {
    public static final String NAME = "".intern();
    short[] color;

    public bKGDchunk(int type, RandomAccessInput src, int bitDepth, long crc, int length) throws IOException {
        super(type, src, crc, length);
        fillData();
        parseColor(bitDepth, data);
    }

    public bKGDchunk(int type, byte[] values, int bitDepth, long crc) {
        super(type, values, crc);
        parseColor(bitDepth, values);
    }

    private void parseColor(int bitDepth, byte[] chunk) {
        int i = 0;
        switch (bitDepth) {
            case 0:
                i = 0;
                // black, white or shades of gray
                color = new short[] { (short) (((chunk[i++] & 0xff) << 8) | (chunk[i++] & 0xff)) };
                break;
            case 2:
                // red green and blue (RGB)
                i = 0;
                color = new short[] { (short) (((chunk[i++] & 0xff) << 8) | (chunk[i++] & 0xff)), (short) (((chunk[i++] & 0xff) << 8) | (chunk[i++] & 0xff)),
                        (short) (((chunk[i++] & 0xff) << 8) | (chunk[i++] & 0xff)) };
                break;
            case 3:
                i = 0;
                color = new short[] { (short) (chunk[i++] & 0xff) };
        }
    }

    public short[] getColor() {
        // Returns a copy so callers cannot change the stored color.
        short[] tmp = new short[color.length];
        System.arraycopy(this.color, 0, tmp, 0, tmp.length);
        return tmp;
    }

}
