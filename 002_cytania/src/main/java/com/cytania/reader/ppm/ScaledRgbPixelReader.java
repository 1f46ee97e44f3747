package com.cytania.reader.ppm;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

class ScaledRgbPixelReader implements PixelReader {
    int maxValue;
    int roundOffset;
    byte buff[];

    public ScaledRgbPixelReader(int maxValue) {
        this.maxValue = maxValue;
        roundOffset = maxValue >> 1;
    }

    public byte[] read(int width, InputStream input) throws IOException {
        byte[] row = new byte[3 * width];
        if (buff == null) {
            buff = new byte[row.length];
        }
        IOutils.readFully(input, buff);

        if (maxValue != 255) {
            int idx = 0;
            for (int x = 0; x < width; x++) {
                int r = buff[idx + 0] & 0xFF;
                int g = buff[idx + 1] & 0xFF;
                int b = buff[idx + 2] & 0xFF;

                r = (r * 255 + roundOffset) / maxValue;
                g = (g * 255 + roundOffset) / maxValue;
                b = (b * 255 + roundOffset) / maxValue;
                row[idx++] = (byte) r;
                row[idx++] = (byte) g;
                row[idx++] = (byte) b;
            }
            return row;
        }

        int idx = 0;
        for (int x = 0; x < width; x++) {
            int r = buff[idx + 0] & 0xFF;
            int g = buff[idx + 1] & 0xFF;
            int b = buff[idx + 2] & 0xFF;

            row[idx++] = (byte) r;
            row[idx++] = (byte) g;
            row[idx++] = (byte) b;
        }
        return row;
    }
}
