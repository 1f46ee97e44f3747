/*
 * Reads one row of ASCII gray samples as decimal tokens and keeps only the low 8 bits of each, so
 * 300 becomes 44.
 */
package com.cytania.reader.ppm;

import java.io.IOException;
import java.io.InputStream;

class AsciiGrayPixelReader implements PixelReader {

    public byte[] read(int width, InputStream input) throws IOException {
        byte[] row = new byte[width];
        int idx = 0;
        for (int x = 0; x < width; x++) {
            int val = PpmTokenReader.readInt(input) & 0xFF;
            row[idx++] = (byte) val;
        }
        return row;
    }

}
