/*
 * Builds the ARGB palette from 16-bit colour map entries, reading each entry as one attribute bit
 * followed by three 5-bit fields for red, green and blue.
 */
package com.cytania.reader.tga;

import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.RandomAccessInputStream;

import java.io.IOException;

class Pixel16Converter extends PixelConverter2 {

    Pixel16Converter(short[] data) throws IOException {
        palette = new int[data.length];
        readPalette(data);
    }

    private void readPalette(short[] data) throws IOException {
        UIOStreamBuilder b = new UIOStreamBuilder(data);
        RandomAccessRO ras = b.create();
        BitInputStream bis = new BitInputStream(new RandomAccessInputStream(ras));
        for (int i = 0; i < palette.length; i++) {
            int t = bis.read(1);
            // Shifting by 3 widens 5 bits to 8, so 31 becomes 248. Below, t of 0 or 1 gives alpha
            // 0 or 0xFF; t 1 with red 31, green 0 and blue 16 gives 0xFFF80080.
            int R = bis.read(5) << 3 & 0xFF;
            int G = bis.read(5) << 3 & 0xFF;
            int B = bis.read(5) << 3 & 0xFF;
            palette[i] = t * 0xff000000 | (R << 16) | (G << 8) | B;
        }
    }
}
