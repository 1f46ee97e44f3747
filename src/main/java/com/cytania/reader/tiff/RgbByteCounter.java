/*
 * Counts the three 8-bit samples of each RGB pixel into one shared 256-bin histogram.
 */
package com.cytania.reader.tiff;

class RgbByteCounter implements PixelCounter {

    protected int bpp;
    protected int byteOrder;
    int[] histogram;

    public RgbByteCounter(int[] histogram, int bpp, int byteOrder) {
        this.bpp = bpp;
        this.byteOrder = byteOrder;
        this.histogram = histogram;
    }

    /**
     * byteOrder is not read here, because every sample is a single byte. bpp sets the step between
     * pixels, and the first three bytes of each pixel are counted.
     */
    public void count(int offset, byte[] data, int pixelsToRead) {
        for (int i = 0; i < pixelsToRead; i++) {
            int index = offset + i * bpp;
            histogram[data[index] & 0xFF]++;
            histogram[data[index + 1] & 0xFF]++;
            histogram[data[index + 2] & 0xFF]++;
        }
    }
}
