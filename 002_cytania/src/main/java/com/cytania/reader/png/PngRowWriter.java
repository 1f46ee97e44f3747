/*
 * Base for row writers: subclasses set width, height and the encoder header, then pass a whole
 * pixel buffer to send, which cuts it into rows and calls encodeRow once per row, reusing one row
 * buffer.
 */
package com.cytania.reader.png;

import java.io.IOException;

/**
 * Base class for objects that feed image rows to a PngEncoder.<br>
 */
abstract class PngRowWriter {

    PngEncoder encoder;

    int width;
    int height;

    abstract void writeRows() throws IOException;

    public PngRowWriter(PngEncoder encoder) {
        this.encoder = encoder;
    }

    protected void send(Object obj) throws IOException {
        if (obj instanceof byte[]) {
            byte[] buff = (byte[]) obj;

            // Row length is derived from the buffer, so its length should divide evenly by height;
            // a height of zero throws ArithmeticException.
            int bytesPerRow = buff.length / height;

            byte[] row = new byte[bytesPerRow];
            int start;
            for (int y = 0; y < height; y++) {
                start = y * bytesPerRow;
                System.arraycopy(buff, start, row, 0, bytesPerRow);
                encoder.encodeRow(row);
            }
        } else if (obj instanceof int[]) {
            int[] buff = (int[]) obj;

            // Each int is one packed pixel, so row bytes are pixels per row times
            // encoder.bytesPerPixel, e.g. 4 pixels at 4 bytes give 16.
            int bytesPerRow = buff.length / height * encoder.bytesPerPixel;
            byte[] row = new byte[bytesPerRow];
            int rowStart = 0;
            int rgb;
            int index;
            for (int y = 0; y < height; y++) {
                rowStart = y * width;
                index = 0;
                for (int x = 0; x < width; x++) {

                    rgb = buff[rowStart + x];
                    // Pixels are read as packed ARGB: red from bits 16 to 23, green from 8 to 15,
                    // blue from 0 to 7.
                    int r = (rgb >> 16) & 0xFF;
                    int g = (rgb >> 8) & 0xFF;
                    int b = rgb & 0xFF;

                    row[index++] = (byte) r;
                    row[index++] = (byte) g;
                    row[index++] = (byte) b;

                    // color type 6: RGB with alpha
                    if (encoder.header.colorType == 6) {
                        // Alpha comes from bits 24 to 31 and is written only for type 6, so each
                        // pixel takes 3 or 4 bytes.
                        int a = (rgb >> 24) & 0xFF;
                        row[index++] = (byte) a;
                    }
                }
                encoder.encodeRow(row);
            }
        }
    }
}
