/*
 * Adds pixels from a byte buffer into a histogram.
 */
package com.cytania.reader.tiff;

interface PixelCounter {

    void count(int offset, byte[] data, int pixelsToRead);

}
