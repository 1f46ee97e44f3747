/*
 * Decodes rows of a raw bitmap one bit per pixel, with a set bit giving opaque black and a clear
 * bit opaque white.
 */
package com.cytania.reader.ppm;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

class BinaryBitRowReader implements RowReader {

    /**
     * Kept per instance, so each row starts at the bit where the previous row stopped.
     */
    BitBuffer bitBuffer = new BitBuffer();

    public void readRow(int[] row, RandomAccessRO ro) throws IOException {
        for (int i = 0; i < row.length; i++) {
            if (TokenReader.readBit(bitBuffer, ro)) {
                row[i] = 0xff000000;
            } else {
                row[i] = 0xffffffff;
            }
        }
    }

    public void readRow(int[] row, int channelNumber, RandomAccessRO ro) throws IOException {
        readRow(row, ro);
    }
}
