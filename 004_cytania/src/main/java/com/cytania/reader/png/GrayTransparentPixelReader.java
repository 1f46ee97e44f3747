/*
 * Decodes grayscale PNG samples at the depth reader.getBPS() reports on each call. readPixel turns
 * one sample into a packed ARGB int with the gray level in red, green and blue and alpha from the
 * transparency data when present. readLine copies a row of samples into a caller's buffer, and
 * getColorModel builds and caches an indexed gray map.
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
 * grayscale image with transparency
 *
 */
class GrayTransparentPixelReader extends BasePngLineReader {

    public GrayTransparentPixelReader(PngReader reader) throws IOException {
        super(reader);
    }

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
                // Alpha fills the top byte and the same gray byte fills the three color bytes, so
                // 0x80 with no transparency gives 0xFF808080.
                return ((alpha << 24) | ((b << 16) | (b << 8) | b));
            }
            case 16: {
                int b1 = in.read();
                int b2 = in.read();
                v = (b1 << 8) | b2;
                if (transparency != null) {
                    alpha = transparency.getAlpha(v, v, v);
                }
                // Alpha is looked up with the full 16-bit value v, but only the high byte b1 is
                // kept as color, so sample 0x1234 becomes gray 0x12.
                return ((alpha << 24) | ((b1 << 16) | (b1 << 8) | b1));
            }
            case 1:
            case 2:
            case 4: {
                for (int i = 0; i < bps; i++) {
                    v <<= 1;
                    v |= readBit(in);
                }
                if (transparency != null) {
                    alpha = transparency.getAlpha(v, v, v);
                }
                // The sample is repeated 8/bps times to fill a byte, so with bps 2 the value 2
                // (binary 10) becomes 10101010, which is 170.
                for (int i = 0, count = 8 / bps; i < count; i++) {
                    c <<= bps;
                    c |= v;
                }
                return ((alpha << 24) | ((c << 16) | (c << 8) | c));
            }
            default:
                throw new IllegalArgumentException(unsupportedDepthMessage + bps);
        }

    }

    public void readLine(InputStream in, byte[] buf, int size, boolean expand) throws IOException {
        BitInputStream bin = new BitInputStream(in);
        BitOutputStream bout = new BitOutputStream(new ByteArrayOutputStream2(buf));
        int bps = reader.getBPS();
        // Depths up to 8, and buffers of exactly two bytes per sample, copy each sample as is;
        // with expand each sample takes an 8-bit field instead of staying packed at bps bits.
        if (bps <= 8 || buf.length == (size << 1)) {
            bin.setBitsToRead(bps);
            bout.setBitsToWrite(expand ? 8 : bps);

            for (int x = 0; x < size; x++) {
                bout.write(bin.read());
            }
            bout.flush();
            return;
        }
        // Linie:      V  A  V  A  V  A ...
        // bps <= 8:  8  8  8  8  8  8
        // bps > 8:  16 16 16 16 16 16
        bin.setBitsToRead(8);
        bout.setBitsToWrite(8);

        for (int x = 0; x < size; x++) {
            bout.write(bin.read());
            bin.read();
        }
    }

    public ColorModel getColorModel() {
        if (colorModel == null) {
            // Depth is capped at 8 so 16-bit images share a 256-entry map; entries are spaced by
            // 255/(length-1), so depth 2 gives 0, 85, 170 and 255.
            int bps = Math.min(reader.getBPS(), 8);
            int length = Math.min((int) Math.pow(2, bps), 256);
            byte[] cmap = new byte[length];
            int step = 255 / (length - 1);
            for (int i = 0; i < cmap.length; i++) {
                cmap[i] = (byte) (i * step);
            }
            colorModel = new IndexColorModel(bps, length,
                    cmap, cmap, cmap);
        }
        return colorModel;
    }

    private static String unsupportedDepthMessage = "".intern();
}
