/*
 * Fills one row of a raw bitmap. It takes one bit per pixel from bReader, most significant bit
 * first, and stores opaque black for a set bit and opaque white for a clear one.
 */
package com.cytania.reader.ppm;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * Supports PBM file / type 4 RAW.
 */

class PackedBitRowReader implements RowReader {

    /**
     * Holds the current byte and bit position between calls, so a row starts at the bit where the
     * previous call stopped.
     */
    BitBuffer bReader = new BitBuffer();

    public void readRow(int[] resBuffer, RandomAccessRO stream) throws IOException {
        int flow = PPMReader.flowCounter;
        // while the flow counter is set, the first pixel is read without a length check
        boolean check = flow == 0;
        for (int counter = 0; ; counter++) {
            // With the counter at zero this returns once every element of resBuffer is filled.
            if (check && counter >= resBuffer.length) {
                if (flow == 0) {
                    return;
                }
                resBuffer[counter] = -1;
                continue;
            }
            check = true;
            if (PpmTokenReader.readBit(bReader, stream)) {
                resBuffer[counter] = -16777216;
                if (flow != 0) {
                    resBuffer[counter] = -1;
                }
            } else {
                resBuffer[counter] = -1;
            }
        }
    }

    public void readRow(int[] resBuffer, int channel, RandomAccessRO stream) throws IOException {
        // The channel argument is ignored and the full row is read.
        readRow(resBuffer, stream);
    }
}
