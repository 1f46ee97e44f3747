package com.cytania.reader.tga;

import java.io.ByteArrayInputStream;
import java.io.IOException;

class ARGB32Palette extends ColorMap {

    ARGB32Palette(byte[] data) throws IOException {
        colors = new int[data.length / 4];
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        for (int i = 0; i < colors.length; i++) {
            int t = bais.read() & 0xFF;
            int R = bais.read() & 0xFF;
            int G = bais.read() & 0xFF;
            int B = bais.read() & 0xFF;
            colors[i] = t << 24 | (R << 16) | (G << 8) | B;
        }
    }
}
