/*
 * Reads four-sample pixels. readPixel packs red, green, blue and a fourth sample used as alpha
 * into an ARGB int, and readLine reduces each pixel to one gray byte through toGray, dropping the
 * fourth sample. Both accept sample depths 8 and 16 from the reader, keeping only the high byte of
 * each 16-bit sample, and getColorModel returns the default RGB model.
 */
package com.cytania.reader.png;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;

class RgbPixelReader extends BasePngLineReader {
    private static final String errorPrefix = "".intern();
    public RgbPixelReader(PngReader reader) throws IOException {
        super(reader);
    }

    public int readPixel(InputStream is) throws IOException {
        int bps = reader.getBPS();
        int r = 0, g = 0, b = 0, a = 0xff;
        int argb;
        switch (bps) {
            case 8:
                r = is.read() & 0xff;
                g = is.read() & 0xff;
                b = is.read() & 0xff;
                a = is.read() & 0xff;
                // Bytes 10, 20, 30, 255 give 0xFF0A141E.
                argb = ((a << 24) | (r << 16) | (g << 8) | b);
                break;
            case 16:
                r = is.read() & 0xff;
                is.read();
                g = is.read() & 0xff;
                is.read();
                b = is.read() & 0xff;
                is.read();
                a = is.read() & 0xff;
                is.read();
                argb = ((a << 24) | (r << 16) | (g << 8) | b);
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
                // The loop count comes from data.length, not width, so the row buffer size decides
                // how many pixels are consumed.
                for (i = 0; i < data.length; i++) {
                    int r = is.read() & 0xff;
                    int g = is.read() & 0xff;
                    int b = is.read() & 0xff;
                    is.read();
                    data[i] = toGray(r, g, b);
                }
                break;
            case 16:
                for (i = 0; i < data.length; i++) {
                    int r = is.read() & 0xff;
                    is.read();
                    int g = is.read() & 0xff;
                    is.read();
                    int b = is.read() & 0xff;
                    is.read();
                    // Both bytes of the fourth sample are skipped so the next pixel starts on its
                    // red sample.
                    is.read();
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
