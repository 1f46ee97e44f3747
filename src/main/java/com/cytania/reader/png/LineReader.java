/*
 * Decoders for one PNG pixel format that read unfiltered row data into int or byte arrays and
 * expose the matching ColorModel.
 */
package com.cytania.reader.png;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the pixels of the unfiltered IDAT rows of one PNG colour type.
 */
interface LineReader {

    int readPixel(InputStream is) throws IOException;

    void readLine(InputStream is, int[] pixels, int length) throws IOException;

    void readLine(InputStream is, byte[] dest, int width, boolean alpha) throws IOException;

    byte[][] readLine(InputStream is, int width) throws IOException;

    void reset();

    ColorModel getColorModel();
}
