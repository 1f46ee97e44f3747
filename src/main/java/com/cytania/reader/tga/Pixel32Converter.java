/*
 * Builds the ARGB palette from 4-byte colour map entries, taking alpha from each entry's fourth
 * byte; leftover bytes past the last whole entry are ignored.
 */
package com.cytania.reader.tga;

import java.io.ByteArrayInputStream;
import java.io.IOException;

class Pixel32Converter extends PixelConverter2 {

    Pixel32Converter(byte[] data) throws IOException {
        palette = new int[data.length / 4];
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        for (int i = 0; i < palette.length; i++) {
            // entries are stored blue, green, red, alpha
            int B = bais.read() & 0xFF;
            int G = bais.read() & 0xFF;
            int R = bais.read() & 0xFF;
            int t = bais.read() & 0xFF;
            // Bytes 10, 20, 30, 128 give 0x801E140A.
            palette[i] = t << 24 | (R << 16) | (G << 8) | B;
        }
    }
}
