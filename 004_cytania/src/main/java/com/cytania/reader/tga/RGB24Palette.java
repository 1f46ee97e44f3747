package com.cytania.reader.tga;

import java.io.ByteArrayInputStream;
import java.io.IOException;

class RGB24Palette extends ColorMap {

    RGB24Palette(byte[] data) throws IOException {
        colors = new int[data.length / 3];
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        for (int i = 0; i < colors.length; i++) {
            int R = bais.read() & 0xFF;
            int G = bais.read() & 0xFF;
            int B = bais.read() & 0xFF;
            colors[i] = 0xFF000000 | (R << 16) | (G << 8) | B;
        }
    }
}
