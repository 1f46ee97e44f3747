/*
 * Reads three-sample pixels with no alpha in the stream. readPixel builds an ARGB int whose alpha
 * comes from the transparency chunk when one was found and is 0xff otherwise. readLine converts
 * width pixels to gray bytes through toGray. Both accept sample depths 8 and 16 and throw
 * IllegalArgumentException on any other; getColorModel returns the default RGB model.
 */
package com.cytania.reader.png;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;

class RgbaPixelReader extends BasePngLineReader {
    private static final String errorPrefix = "".intern();
    public RgbaPixelReader(PngReader reader) throws IOException {
        super(reader);
    }

    public int readPixel(InputStream is) throws IOException {
        int bps = reader.getBPS();
        int r = 0, g = 0, b = 0;
        int a = 0xff;
        int argb;
        switch (bps) {
            case 8:
                r = is.read() & 0xff;
                g = is.read() & 0xff;
                b = is.read() & 0xff;
                if (transparency != null) {
                    a = transparency.getAlpha(r, g, b);
                }
                argb = (a << 24) | (r << 16) | (g << 8) | b;
                break;
            case 16:
                // Full 16-bit samples are assembled first so getAlpha is given the complete color
                // values.
                r = ((is.read() & 0xff) << 8) | (is.read() & 0xff);
                g = ((is.read() & 0xff) << 8) | (is.read() & 0xff);
                b = ((is.read() & 0xff) << 8) | (is.read() & 0xff);
                if (transparency != null) {
                    a = transparency.getAlpha(r, g, b);
                }
                // Only the high byte of each sample is packed: r=0x12AB becomes 0x120000 and
                // b=0x56CD becomes 0x56.
                argb = (a << 24) | ((r & 0xff00) << 8) | (g & 0xff00) | ((b & 0xff00) >> 8);
                break;
            default:
                throw new IllegalArgumentException(errorPrefix + bps);
        }
        return argb;
    }

    public void readLine(InputStream is, byte[] data, int width, boolean isIndexed) throws IOException {
        int bps = reader.getBPS();
        int i = 0;
        switch (bps) {
            case 8:
                for (i = 0; i < width; i++) {
                    int r = is.read() & 0xff;
                    int g = is.read() & 0xff;
                    int b = is.read() & 0xff;
                    data[i] = toGray(r, g, b);
                }
                break;
            case 16:
                for (i = 0; i < width; i++) {
                    // At 16 bits the high byte of each sample is kept and its low byte skipped.
                    int r = is.read() & 0xff;
                    is.read();
                    int g = is.read() & 0xff;
                    is.read();
                    int b = is.read() & 0xff;
                    is.read();
                    data[i] = toGray(r, g, b);
                }
                break;
            default:
                throw new IllegalArgumentException(errorPrefix + bps);
        }
    }


    @Override
    public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }

}
