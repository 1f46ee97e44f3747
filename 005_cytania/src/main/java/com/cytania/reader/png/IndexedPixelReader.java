/*
 * Turns palette-indexed PNG samples into pixels: readPixel takes one index from the stream and
 * returns it as an ARGB int. The alpha comes from the transparency data when present, and the RGB
 * comes from the palette. readLine copies a row of raw indices into a byte array, widening each
 * one to a byte if asked. getColorModel builds an IndexColorModel from the palette. The header,
 * palette, transparency and colorModel fields come from the PixelReader base, and readPixel
 * accepts only depths 1, 2, 4 and 8.
 */
package com.cytania.reader.png;

import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.InputStream;

/**
 * PixelReader for indexed colors
 */
class IndexedPixelReader extends PixelReader {

    static private String errorPrefix = "".toString();

    public IndexedPixelReader(PngReader pngReader) {
        super(pngReader);
    }

    public int readPixel(InputStream in) throws IOException {

        int pixel = 0;
        int replicated = 0;
        int alpha = 0xFF;
        int colorDepth = header.getColorDepth();
        switch (colorDepth) {
            case 1:
            case 2:
            case 4:
                // Builds the index from colorDepth successive readSample results, shifting each in
                // as the low bit; at depth 2, results 1 then 0 give index 2.
                for (int i = 0; i < colorDepth; i++) {
                    int bit = readSample(in);
                    pixel = (pixel << 1) | bit;
                }

                if (transparency != null)
                    alpha = transparency.getAlpha(pixel, pixel, pixel);

                // index repeated to fill a byte; the result is not used
                int count = 8 / colorDepth;
                for (int i = 0; i < count; i++) {
                    replicated = (replicated << colorDepth) | pixel;
                }

                // The alpha goes into bits 24 to 31 above the palette color; with no transparency
                // data it stays 0xFF, so the pixel is opaque.
                pixel = alpha << 24 | palette.getColor(pixel);
                break;
            case 8:
                pixel = in.read();
                if (transparency != null)
                    alpha = transparency.getAlpha(pixel, pixel, pixel);

                pixel = alpha << 24 | palette.getColor(pixel);
                break;
            default:
                // Any other depth is rejected, with the depth appended to errorPrefix.
                throw new IllegalArgumentException(errorPrefix + colorDepth);
        }


        return pixel;
    }

    /**
     * Reads numSamples indices of colorDepth bits each; with convertTo8bit each one fills a whole
     * byte of dst, otherwise they stay packed. For example, 5 samples at depth 2 take 5 bytes when
     * converted, or 10 bits spread over two bytes when not, and the flush writes out the last
     * partial byte.
     */
    public void readLine(InputStream in, byte[] dst, int numSamples,
                         boolean convertTo8bit) throws IOException {
        int colorDepth = header.getColorDepth();
        BitInputStream bitIn = new BitInputStream(in);
        BitOutputStream bitOut = new BitOutputStream(new ByteArrayOutputStream2(dst));
        bitIn.setBitsToRead(colorDepth);
        bitOut.setBitsToWrite(convertTo8bit ? 8 : colorDepth);

        for (int i = 0; i < numSamples; i++) {
            bitOut.write(bitIn.read());
        }
        bitOut.flush();
    }

    /**
     * Built once and cached in colorModel, without alpha. The map has 2^depth entries of three
     * bytes each, and palette bytes are copied only up to that size. At depth 4 a 10-entry palette
     * leaves entries 10 to 15 as zero bytes, and a longer palette is cut off.
     */
    public ColorModel getColorModel() {
        if (colorModel == null) {
            int colorDepth = header.getColorDepth();

            int mapSize = (int) Math.pow(2, colorDepth);

            byte[] cmap = new byte[3 * mapSize];
            System.arraycopy(palette.data, 0, cmap, 0, Math.min(palette.data.length, cmap.length));
            colorModel = new IndexColorModel(colorDepth, mapSize, cmap, 0, false);
        }
        return colorModel;
    }
}
