/*
 * Copies a packed byte buffer to the encoder one row at a time, using the width, height, color
 * type and bit depth already in the encoder's header.
 */
package com.cytania.reader.png;

import java.io.IOException;

/**
 * Writes rows from byte[].<br>
 */
class ByteArrayRowWriter extends PngRowWriter {

    byte[] data;
    int samplesPerPixel;
    int bitDepth;

    public ByteArrayRowWriter(PngEncoder encoder, byte[] data) {
        super(encoder);
        width = encoder.header.width;
        height = encoder.header.height;
        this.data = data;
        samplesPerPixel = Chunks.getSPP(encoder.header.colorType);
        bitDepth = encoder.header.bitDepth;
    }

    void writeRows() throws IOException {
        // Rows are padded up to whole bytes: width 3, one sample and bit depth 1 give (3+7)/8 = 1
        // byte per row.
        int bytesPerRow = (width * samplesPerPixel * bitDepth + 7) / 8;
        byte[] row = new byte[bytesPerRow];
        int start;
        for (int y = 0; y < height; y++) {
            start = y * bytesPerRow;
            System.arraycopy(data, start, row, 0, bytesPerRow);
            encoder.encodeRow(row);
        }
    }
}
