/*
 * Declares the read access every decoded tile offers: its size, single pixels, rows for one band
 * or for all bands, and a sequential pixel reader.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.pro.image.PixelReader;

/**
 * A piece of image created by ImageDecoder
 */
public abstract class DecoderTileI {

    public abstract int[] getPixel(int x, int y, int[] pixel);

    public abstract int[] getRow(int row, int band);

    public abstract int[][] getRow(int row);

    public abstract PixelReader createPixelReader();

    public abstract int getWidth();

    public abstract int getHeight();
}
