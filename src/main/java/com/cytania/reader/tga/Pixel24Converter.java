/*
 * Builds an opaque ARGB palette from 3-byte colour map entries; leftover bytes past the last whole
 * entry are ignored.
 */
package com.cytania.reader.tga;

import java.io.ByteArrayInputStream;
import java.io.IOException;

class Pixel24Converter extends PixelConverter2 {

    Pixel24Converter(byte[] data) throws IOException {
        palette = new int[data.length / 3];
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        for (int i = 0; i < palette.length; i++) {
            // entries are stored blue, green, red
            int B = bais.read() & 0xFF;
            int G = bais.read() & 0xFF;
            int R = bais.read() & 0xFF;
            // Bytes 10, 20, 30 give 0xFF1E140A.
            palette[i] = 0xFF000000 | (R << 16) | (G << 8) | B;
        }
    }
}
