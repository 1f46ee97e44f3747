/*
 * Serves pixels from an ArrayReader holding interleaved samples, one byte per sample, with rows
 * stored back to back at imageWidth pixels each. A tile is one full-width row of the decoder
 * region. getRow copies that row as raw bytes, while loadTile splits any rectangle into
 * per-channel planes and leaves pixels outside the image at zero.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ArrayReader;

import java.io.IOException;

public class ArrayDecoder extends ImageDecoder {
    ArrayReader arrayReader;

    public ArrayDecoder(ArrayReader reader, int x, int y, int w, int h) {
        super(reader, x, y, w, h);
        this.arrayReader = reader;
    }

    @Override
    public int getTileWidth() {
        return width;
    }

    @Override
    public int getTileHeight() {
        return 1;
    }

    @Override
    protected byte[] getRow(int y) throws IOException {
        byte[] d = new byte[width * samplesPerPixel];
        // This is the byte offset of pixel (x, y); with imageWidth 100, x 10, y 2 and three
        // samples it is (200 + 10) * 3 = 630.
        int toread = (y * imageWidth + x) * samplesPerPixel;
        arrayReader.copy(toread, d);
        return d;
    }

    @Override
    protected DecoderTile loadTile(int x0, int y0, int w0, int h0) throws IOException {
        byte[][] p = new byte[samplesPerPixel][w0 * h0];
        if (samplesPerPixel != 1 && samplesPerPixel != 3 && samplesPerPixel != 4) {
            throw new IllegalArgumentException();
        }
        // only the part of the area inside the image is read; the rest stays 0
        int left = Math.max(x0, 0);
        int right = Math.min(x0 + w0, imageWidth);
        if (right > left) {
            byte[] buff = new byte[(right - left) * samplesPerPixel];
            // Starting at -y0 skips rows above the image, and the second bound stops the loop at
            // the image's bottom edge.
            for (int line = Math.max(0, -y0); line < h0 && line + y0 < imageHeight; line++) {
                int toread = ((line + y0) * imageWidth + left) * samplesPerPixel;
                arrayReader.copy(toread, buff);
                for (int x = 0; x < right - left; x++) {
                    int dst = line * w0 + left - x0 + x;
                    for (int s = 0; s < samplesPerPixel; s++) {
                        p[s][dst] = buff[x * samplesPerPixel + s];
                    }
                }
            }
        }

        return new DecoderTile(new IRectangle(x0, y0, w0, h0), p);
    }
}
