/*
 * Reads one image row of whitespace-separated decimal samples, three per pixel, through
 * PpmTokenReader and writes opaque ARGB ints into the caller's buffer, one per pixel. The second
 * overload keeps only the chosen red, green or blue sample and spreads it over all three color
 * bytes as gray. Samples are masked to their low byte and not scaled, so a value of 300 becomes
 * 44.
 */
package com.cytania.reader.ppm;

import java.io.DataInput;
import java.io.IOException;

class AsciiRowReader implements RowReader {
    public void readRow(int[] rgbaBuffer, DataInput stream) throws IOException {
        for (int i = 0; i < rgbaBuffer.length; i++) {
            int r = PpmTokenReader.readInt(stream) & 0xff;
            int g = PpmTokenReader.readInt(stream) & 0xff;
            int b = PpmTokenReader.readInt(stream) & 0xff;
            rgbaBuffer[i] = 0xff000000 | r << 16 | g << 8 | b;
        }
    }

    public void readRow(int[] rgbaBuffer, int channel, DataInput stream) throws IOException {
        switch (channel) {
            case 0:
                for (int i = 0; i < rgbaBuffer.length; i++) {
                    // All three tokens are read even though only red is used, so the next pixel
                    // starts on its red token.
                    int r = PpmTokenReader.readInt(stream) & 0xff;
                    int g = PpmTokenReader.readInt(stream) & 0xff;
                    int b = PpmTokenReader.readInt(stream) & 0xff;
                    rgbaBuffer[i] = 0xff000000 | r << 16 | r << 8 | r;
                }
                return;
            case 1:
                for (int i = 0; i < rgbaBuffer.length; i++) {
                    int r = PpmTokenReader.readInt(stream) & 0xff;
                    int g = PpmTokenReader.readInt(stream) & 0xff;
                    int b = PpmTokenReader.readInt(stream) & 0xff;
                    rgbaBuffer[i] = 0xff000000 | g << 16 | g << 8 | g;
                }
                return;
            case 2:
                for (int i = 0; i < rgbaBuffer.length; i++) {
                    int r = PpmTokenReader.readInt(stream) & 0xff;
                    int g = PpmTokenReader.readInt(stream) & 0xff;
                    int b = PpmTokenReader.readInt(stream) & 0xff;
                    rgbaBuffer[i] = 0xff000000 | b << 16 | b << 8 | b;
                }
                return;
            // Channels other than 0, 1 and 2 throw before any token is read.
            default:
                throw new IOException(errorPrefix + channel);
        }
    }

    private static String errorPrefix = "";
}
