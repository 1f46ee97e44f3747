/*
 * Feeds an image held as one packed byte array to the PNG encoder row by row, taking size, samples
 * per pixel and bit depth from the encoder's header.
 */
package com.cytania.reader.png;

import java.io.IOException;

class ByteArrayRowSource extends RowSource {

    byte[] pixelBytes;

    int samplesPerPixel;
    int bitDepth;

    public ByteArrayRowSource(PngEncoder encoder, byte[] byteData) {
        super(encoder);
        width = encoder.ihdr.width;
        height = encoder.ihdr.height;
        this.pixelBytes = byteData;
        samplesPerPixel = Chunks.getSPP(encoder.ihdr.colorType);
        bitDepth = encoder.ihdr.bitDepth;
    }

    /**
     * Rows must lie back to back with no padding. Each is bytesPerRow long, rounded up to whole
     * bytes, so width 5 with one sample at 1 bit gives (5+7)/8 = 1 byte. Input shorter than height
     * * bytesPerRow makes arraycopy throw IndexOutOfBoundsException. The same line array is passed
     * to encodeRow for every row.
     */
    void writeRows() throws IOException {
        int bytesPerRow = (width * samplesPerPixel * bitDepth + 7) / 8;
        byte[] line = new byte[bytesPerRow];
        for (int i = 0; i < height; i++) {
            System.arraycopy(pixelBytes, i * bytesPerRow, line, 0, bytesPerRow);
            encoder.encodeRow(line);
            if (Chunks.controlFlag) break;
        }
    }
}
