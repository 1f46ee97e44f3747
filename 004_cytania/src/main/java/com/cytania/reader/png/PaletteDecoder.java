/*
 * Decodes palette-indexed PNG samples of 1, 2, 4 or 8 bits. readPixel maps one index through the
 * palette to an ARGB int with alpha from the transparency data, readLine copies a row of indices
 * into a byte buffer, and getColorModel wraps the palette bytes in a cached IndexColorModel.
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
 * palette-indexed image
 */
class PaletteDecoder extends BasePngLineReader {

    private static String unsupportedDepthMessage = "".intern();
    /**
     * Creates palette decoder
     */
    public PaletteDecoder(PngReader reader) throws IOException {
        super(reader);
    }

    /**
     * reads a single pixel
     */
    public int readPixel(InputStream in) throws IOException {

        int v = 0;
        int c = 0;
        int alpha = 255;
        int bps = reader.getBPS();

        switch (bps) {
            case 8: {
                int b = in.read();
                if (transparency != null) {
                    alpha = transparency.getAlpha(b, b, b);
                }
                // The index itself keys both the alpha lookup and the palette color, and alpha is
                // ORed into the top byte.
                return ((alpha << 24) | palette.getColor(b));
            }
            case 1:
            case 2:
            case 4: {
                // Indices below 8 bits are gathered most significant bit first, so with bps 2 the
                // bits 1 then 1 give index 3.
                for (int i = 0; i < bps; i++) {
                    v <<= 1;
                    v |= readBit(in);
                }
                if (transparency != null) {
                    alpha = transparency.getAlpha(v, v, v);
                }
                for (int i = 0, count = 8 / bps; i < count; i++) {
                    c <<= bps;
                    c |= v;
                }
                return ((alpha << 24) | palette.getColor(v));
            }
            default:
                throw new IllegalArgumentException(unsupportedDepthMessage + bps);
        }
    }

    /**
     * reads a single line
     */
    public void readLine(InputStream in, byte[] buf, int size, boolean expand) throws IOException {

        int bps = reader.getBPS();
        BitInputStream bin = new BitInputStream(in);
        BitOutputStream bout = new BitOutputStream(new ByteArrayOutputStream2(buf));
        bin.setBitsToRead(bps);
        // With expand each index takes a whole byte of buf; otherwise indices stay packed at bps
        // bits each.
        bout.setBitsToWrite(expand ? 8 : bps);

        for (int x = 0; x < size; x++) {
            bout.write(bin.read());
        }
        bout.flush();
    }


    /**
     * Builds and returns an IndexColorModel object from the palette data
     */
    public ColorModel getColorModel() {
        if (colorModel == null) {
            int bps = reader.getBPS();
            // The table has an entry for every index the depth can encode, 2^bps entries of three
            // interleaved RGB bytes with no alpha; a shorter palette leaves the rest zero, and
            // palette data longer than length*3 bytes makes arraycopy throw
            // IndexOutOfBoundsException.
            int length = (int) Math.pow(2, bps);
            byte[] cmap = new byte[length * 3];
            System.arraycopy(palette.data, 0, cmap, 0, palette.data.length);
            colorModel = new IndexColorModel(bps, length,
                    cmap, 0, false);
        }
        return colorModel;
    }
}
