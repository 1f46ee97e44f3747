/*
 * Reads one row of an ASCII bitmap, one character per pixel, and packs the pixels eight to a byte
 * with the most significant bit first. Only '1' sets a bit.
 */
package com.cytania.reader.ppm;

import java.io.IOException;
import java.io.InputStream;

class AsciiBitPixelReader implements PixelReader {

    public byte[] read(int imageWidth, InputStream input) throws IOException {
        // Rounds up so that a partial final byte fits; width 10 gives 2 bytes.
        byte[] row = new byte[(imageWidth + 7) / 8];
        int idx = 0;
        int l = imageWidth / 8;
        for (int x = 0; x < l; x++) {
            int val = 0;
            for (int col = 0; col < 8; col++) {
                char ch = PpmTokenReader.readNonCommentChar(input);
                val = val << 1;
                if (ch == '1') {
                    val++;
                }
            }
            row[idx++] = (byte) val;
        }
        l = imageWidth % 8;
        if (l != 0) {
            int val = 0;
            for (int col = 0; col < l; col++) {
                char ch = PpmTokenReader.readNonCommentChar(input);
                val = val << 1;
                if (ch == '1') {
                    val++;
                }
            }
            // Left-aligns the partial byte: with width 10, the last two pixels are shifted by 6
            // into the top two bits.
            val = val << (8 - l);
            row[idx++] = (byte) val;
        }
        return row;
    }

}
