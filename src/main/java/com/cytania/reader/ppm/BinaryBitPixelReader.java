/*
 * Reads one row of a binary bitmap bit by bit through PpmTokenReader.readBit. It packs eight
 * pixels to a byte, most significant first, and left-aligns a partial last byte.
 */
package com.cytania.reader.ppm;

import java.io.IOException;
import java.io.InputStream;

class BinaryBitPixelReader implements PixelReader {
    /**
     * Every readBit call this instance makes gets the same bit state, across all rows.
     */
    PpmBitState bits = new PpmBitState();

    public byte[] read(int imageWidth, InputStream input) throws IOException {
        int l = imageWidth / 8;

        byte[] row = new byte[(imageWidth + 7) / 8];
        int idx = 0;
        for (int x = 0; x < l; x++) {
            int val = 0;
            for (int col = 0; col < 8; col++) {
                val = val << 1;
                if (PpmTokenReader.readBit(bits, input))
                    val++;
            }
            row[idx++] = (byte) val;
        }
        l = imageWidth % 8;
        if (l != 0) {
            int val = 0;
            for (int col = 0; col < l; col++) {
                val = val << 1;
                if (PpmTokenReader.readBit(bits, input))
                    val++;
            }
            val = val << (8 - l);
            row[idx++] = (byte) val;
        }
        return row;
    }
}
