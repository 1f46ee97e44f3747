/*
 * Counts 8-bit grayscale pixels into a 256-bin histogram, either as stored or inverted, as
 * selected by includeRaw.
 */
package com.cytania.reader.tiff;

class GrayByteCounter extends RgbByteCounter {

    int includeRaw; // photometric interpretation; 0 means values are counted inverted

    public GrayByteCounter(int[] histogram, int bpp, int byteOrder, int
            includeRaw) {
        super(histogram, bpp, byteOrder);
        this.includeRaw = includeRaw;
    }

    public void count(int offset, byte[] data, int pixelsToRead) {
        // The factory passes the photometric value here, so 1 counts raw bytes and 0 counts
        // inverted ones. Pixels are read at offset + i, one byte apiece.
        if (includeRaw != 0) {

            for (int i = 0; i < pixelsToRead; i++) {
                histogram[data[offset + i] & 0xFF]++;
            }
        } else {

            for (int i = 0; i < pixelsToRead; i++) {
                // Masking with 0xFF turns the signed byte into 0..255 before inverting, e.g. byte
                // 0x10 counts in bin 0xEF = 239, and byte -1 (0xFF) counts in bin 0.
                int value = 0xFF - (0xFF & data[offset + i]);
                histogram[value]++;
            }

        }
    }
}
