/*
 * Turns encoded sample bits from a stream into pixels, either one packed int per readPixel or
 * whole rows into byte, int or per-band arrays; the decoder calls reset after each row.
 */
package com.cytania.reader.png;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;

interface PixelReader2 {

    ColorModel getColorModel();
    
    int readPixel(InputStream in) throws IOException;

    void readLine(InputStream in, byte[] result, int width, boolean isInterlaced) throws IOException;

    void readLine(InputStream in, int[] result, int width) throws IOException;

    byte[][] readLine(InputStream in, int width);

    void reset();
}
