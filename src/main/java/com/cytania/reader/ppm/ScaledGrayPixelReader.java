/*
 * Reads a binary gray row of one- or two-byte samples into a reusable buffer and maps each sample
 * to the 0–255 range, rounding to nearest.
 */
package com.cytania.reader.ppm;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Scales data from maxVal to 255
 */
class ScaledGrayPixelReader implements PixelReader {
    int maxValue;
    int roundOffset;
    byte buff[];

    public ScaledGrayPixelReader(int maxValue) {
        this.maxValue = maxValue;
        // Adding half of maxValue before the division rounds to nearest: with maxValue 15, sample
        // 7 gives (1785 + 7) / 15 = 119.
        roundOffset = maxValue >> 1;
    }

    public byte[] read(int width, InputStream input) throws IOException {
        byte[] row = new byte[width];

        int length = row.length;
        // samples of more than 8 bits take two bytes, most significant first
        int bytes = maxValue > 255 ? 2 : 1;
        // The buffer is sized on the first call only, so every later call must pass the same
        // width.
        if (buff == null) {
            buff = new byte[length * bytes];
        }

        IOutils.readFully(input, buff);

        if (maxValue != 255) {
            int i = 0;
            while (i < row.length) {
                int val = bytes == 2 ? (buff[2 * i] & 0xFF) << 8 | (buff[2 * i + 1] & 0xFF) : buff[i] & 0xFF;
                val = (val * 255 + roundOffset) / maxValue;
                row[i++] = (byte) val;
            }
            return row;
        }
        int i = 0;
        while (i < row.length) {
            int val = buff[i] & 0xFF;
            row[i++] = (byte) val;
        }
        return row;
    }
}
