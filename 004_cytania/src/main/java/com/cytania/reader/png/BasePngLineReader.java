/*
 * Base for the pixel readers: the constructor calls preRead on the shared PngReader and fetches
 * two chunks from it as the palette and transparency, which subclasses consult. The int-array
 * readLine makes one readPixel call per element of rgb. readBit hands out one bit of a byte at a
 * time, and reset makes the next call start on a fresh byte.
 */
package com.cytania.reader.png;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;

abstract class BasePngLineReader implements PixelReader {
    PngReader reader;
    float redWeight = 0.30f;
    float greenWeight = 0.59f;
    float blueWeight = 0.11f;
    PLTEchunk palette;
    tRNSchunk transparency;
    ColorModel colorModel;
    private int bitIndex = 7;
    private static int[] bitMasks = new int[] {};
    private int currentByte;

    public BasePngLineReader(PngReader reader) throws IOException {
        this.reader = reader;
        this.reader.preRead();
        palette = (PLTEchunk) reader.getChunk("".intern(), 0);
        transparency = (tRNSchunk) reader.getChunk("".intern(), 0);
    }

    public final void readLine(InputStream is, int[] rgb, int length) throws IOException {
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = readPixel(is);
        }
    }

    public void reset() {
        bitIndex = 7;
    }

    /**
     * Weighted sum with weights adding to 1.0, truncated to a byte; for example r=255, g=0, b=0
     * gives 76.5, stored as 76.
     */
    final byte toGray(int r, int g, int b) {
        return (byte) (r * redWeight + g * greenWeight + b * blueWeight);
    }

    // reads the next bit of the current byte, fetching a new byte when needed
    final int readBit(InputStream is) throws IOException {
        if (bitIndex == 7) {
            currentByte = is.read() & 0xff;
        }
        int v = (currentByte & bitMasks[bitIndex]) != 0 ? 1 : 0;
        if (bitIndex-- == 0)
            bitIndex = 7;
        return v;
    }

    public abstract void readLine(InputStream is, byte[] data, int length, boolean storeIO) throws IOException;

    public abstract int readPixel(InputStream is) throws IOException;

    public abstract ColorModel getColorModel();
}
