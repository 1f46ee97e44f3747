/*
 * Reads a binary RGB row of three samples per pixel, one or two bytes each, into a buffer reused
 * across calls. Each sample is then rescaled from 0..maxValue to 0..255 with rounding.
 */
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
        // The buffer is sized once from the first width, so later calls must use the same width.
        if (buff == null) {
            buff = new byte[maxValue > 255 ? 2 * row.length : row.length];
        }
        IOutils.readFully(input, buff);

        if (maxValue != 255) {
            int idx = 0;
            for (int x = 0; x < width; x++) {
                int r = sample(idx + 0);
                int g = sample(idx + 1);
                int b = sample(idx + 2);

                // With maxValue 1023, sample 1023 gives (260865 + 511) / 1023 = 255.
                r = (r * 255 + roundOffset) / maxValue;
                g = (g * 255 + roundOffset) / maxValue;
                b = (b * 255 + roundOffset) / maxValue;
                row[idx++] = (byte) r;
                row[idx++] = (byte) g;
                row[idx++] = (byte) b;
            }
            return row;
        }

        // At maxValue 255 the samples are single bytes already in range and are copied unchanged.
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

    // samples of more than 8 bits take two bytes, most significant first
    private int sample(int index) {
        // index counts samples, so doubling it gives the byte offset of the high byte.
        if (maxValue > 255) {
            return (buff[2 * index] & 0xFF) << 8 | (buff[2 * index + 1] & 0xFF);
        }
        return buff[index] & 0xFF;
    }
}
