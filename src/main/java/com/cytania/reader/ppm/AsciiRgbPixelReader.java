package com.cytania.reader.ppm;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a row of an ASCII PPM (P3): three decimal samples per pixel.
 */
class AsciiRgbPixelReader implements PixelReader {

    public byte[] read(int width, InputStream input) throws IOException {
        byte[] row = new byte[3 * width];
        for (int i = 0; i < row.length; i++) {
            row[i] = (byte) PpmTokenReader.readInt(input);
        }
        return row;
    }
}
