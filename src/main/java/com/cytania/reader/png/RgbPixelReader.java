/*
 * Reads pixels and gray scan lines from a byte stream of four interleaved samples per pixel, with
 * the sample depth taken from chunks.getBPS(). readPixel packs red, green, blue and the fourth
 * sample into one int, while readLine drops the fourth sample and turns each pixel into one gray
 * byte through the inherited toGray weights. Depths other than 8 and 16 raise
 * IllegalArgumentException.
 */
package com.cytania.reader.png;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads scan line/pixel represented as byte values packed in RGBA int<br>
 * RGBA value is returned as integer with RGB values interlaced: 0xAARRGGBB<br>
 */
class RgbPixelReader extends ScanlineReader {

    public RgbPixelReader(Chunks chunks) {
        super(chunks);
    }

    public int readPixel(InputStream is) throws IOException {
        int r, g, b;
        int bitsPerSample = chunks.getBPS();
        switch (bitsPerSample) {
            case 8:
                r = is.read() & 255;
                g = is.read() & 255;
                b = is.read() & 255;
                int a = is.read() & 255;
                // Example: r 0x12, g 0x34, b 0x56, a 0x78 give 0x78123456.
                return (a << 24) | (r << 16) | (g << 8) | b;
            case 16:
                // For 16-bit samples only the first byte of each two-byte sample is kept; the
                // second is read and discarded so the stream stays aligned at eight bytes per
                // pixel.
                r = is.read() & 255;
                is.read();
                g = is.read() & 255;
                is.read();
                b = is.read() & 255;
                is.read();
                a = is.read() & 255;
                is.read();
                return (a << 24) | (r << 16) | (g << 8) | b;
        }
        throw new IllegalArgumentException(errorPrefix + bitsPerSample);
    }

    public void readLine(InputStream is, byte[] ar, int byteAhead, boolean decode) throws IOException {
        int bitsPerSample = chunks.getBPS();
        switch (bitsPerSample) {
            case 8:
                // ar.length sets how many pixels are read, one gray byte each.
                for (int i = 0; i < ar.length; i++) {
                    int r = is.read() & 255;
                    int g = is.read() & 255;
                    int b = is.read() & 255;
                    // The fourth sample is read only to keep four bytes consumed per pixel.
                    is.read();
                    ar[i] = toGray(r, g, b);
                }
                break;
            case 16:
                for (int i = 0; i < ar.length; i++) {
                    int r = is.read() & 255;
                    is.read();
                    int g = is.read() & 255;
                    is.read();
                    int b = is.read() & 255;
                    is.read();
                    // These two reads skip the whole 16-bit fourth sample.
                    is.read();
                    is.read();
                    ar[i] = toGray(r, g, b);
                }
                break;
            default:
                throw new IllegalArgumentException(errorPrefix + bitsPerSample);
        }
    }

    public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }

    /**
     * Prepended to the unsupported bit depth in the exception message.
     */
    private static final String errorPrefix = decodeErrorPrefix();

    private static String decodeErrorPrefix() {
        char ac[] = "".toCharArray();
        int k = 0;
        for (int l = ac.length; l > k; l = l) {
            ac[k] =
                    (char) (ac[k] ^ ((char) (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? 51 : 12 : 59 : 111 : 29)));
            k++;
        }

        return new String(ac).intern();
    }
}
