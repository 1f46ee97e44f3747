/*
 * Reads one row of raw binary pixels, three samples each, and turns them into opaque ARGB ints,
 * either in full color or as one channel shown in gray. maxValue sets the layout: above 255 each
 * sample takes two bytes, and any value other than exactly 255 is scaled to 0..255. Both overloads
 * share one row buffer, created on the first call.
 */
package com.cytania.reader.ppm;

import java.io.DataInput;
import java.io.IOException;

class BinaryRowReader implements RowReader {
    int maxValue;
    int halfMaxValue;

    public BinaryRowReader(int maxValue) {
        this.maxValue = maxValue;
        // Added before dividing so scaling rounds to nearest, e.g. maxValue 1023 gives 511.
        halfMaxValue = maxValue >> 1;
    }

    byte[] rowBuffer;

    // samples of more than 8 bits take two bytes, most significant first
    private int sample(int index) {
        if (maxValue > 255) {
            // For example, bytes 0x03 and 0xFF give 1023.
            return (rowBuffer[2 * index] & 0xff) << 8 | (rowBuffer[2 * index + 1] & 0xff);
        }
        return rowBuffer[index] & 0xff;
    }

    public void readRow(int[] rgbaBuffer, DataInput stream) throws IOException {
        if (rowBuffer == null) {
            // Sized from the first buffer length, e.g. 100 pixels need 300 bytes, or 600 for
            // two-byte samples; every later row is read at that size, so the width must stay
            // fixed.
            rowBuffer = new byte[rgbaBuffer.length * (maxValue > 255 ? 6 : 3)];
        }
        // readFully blocks until the whole row is in, or throws EOFException if the stream ends
        // first.
        stream.readFully(rowBuffer);
        if (maxValue == 255) {
            for (int i = 0; i < rgbaBuffer.length; i++) {
                int idx = i * 3;
                int r = rowBuffer[idx] & 0xff;
                int g = rowBuffer[idx + 1] & 0xff;
                int b = rowBuffer[idx + 2] & 0xff;
                rgbaBuffer[i] = 0xff000000 | r << 16 | g << 8 | b;
            }
        } else {
            // scale samples from 0..maxValue to 0..255 with rounding
            for (int i = 0; i < rgbaBuffer.length; i++) {
                int idx = i * 3;
                // For example, maxValue 1023 and sample 512 give (512 * 255 + 511) / 1023 = 128.
                int r = (sample(idx) * 0xff + halfMaxValue) / maxValue;
                int g = (sample(idx + 1) * 0xff + halfMaxValue) / maxValue;
                int b = (sample(idx + 2) * 0xff + halfMaxValue) / maxValue;
                rgbaBuffer[i] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
    }

    public void readRow(int[] rgbaBuffer, int channel, DataInput stream) throws IOException {
        if (rowBuffer == null) {
            rowBuffer = new byte[rgbaBuffer.length * (maxValue > 255 ? 6 : 3)];
        }
        stream.readFully(rowBuffer);
        if (maxValue == 255) {
            for (int i = 0; i < rgbaBuffer.length; i++) {
                // channel picks red, green or blue inside each three-byte pixel.
                int value = rowBuffer[i * 3 + channel] & 0xff;
                rgbaBuffer[i] = 0xff000000 | value << 16 | value << 8 | value;
            }
        } else {
            for (int i = 0; i < rgbaBuffer.length; i++) {
                int value = (sample(i * 3 + channel) * 0xff + halfMaxValue) / maxValue;
                rgbaBuffer[i] = 0xff000000 | value << 16 | value << 8 | value;
            }
        }
    }
}
