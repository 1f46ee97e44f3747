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
        int toread = (y * imageWidth + x) * samplesPerPixel;
        arrayReader.copy(toread, d);
        return d;
    }

    @Override
    protected DecoderTile loadTile(int x0, int y0, int w0, int h0) throws IOException {
        byte[] buff = new byte[w0 * samplesPerPixel];
        byte[][] p = new byte[samplesPerPixel][w0 * h0];

        switch (samplesPerPixel) {
            case 1: {
                for (int line = 0; line < h0; line++) {
                    int toread = ((line + y0) * imageWidth + x0) * samplesPerPixel;
                    arrayReader.copy(toread, buff);
                    System.arraycopy(buff, 0, p[0], line * w0, buff.length);
                }
                break;
            }

            case 3: {
                for (int line = 0; line < h0; line++) {
                    int toread = ((line + y0) * imageWidth + x0) * samplesPerPixel;
                    arrayReader.copy(toread, buff);
                    for (int x = 0; x < w0; x++) {
                        int pos = x * 3;
                        p[0][line * w0 + x] = buff[pos + 0];
                        p[1][line * w0 + x] = buff[pos + 1];
                        p[2][line * w0 + x] = buff[pos + 2];
                    }
                }
                break;
            }

            case 4: {
                for (int line = 0; line < h0; line++) {
                    int toread = ((line + y0) * imageWidth + x0) * samplesPerPixel;
                    arrayReader.copy(toread, buff);
                    for (int x = 0; x < w0; x++) {
                        int pos = x * 4;
                        p[0][line * w0 + x] = buff[pos + 0];
                        p[1][line * w0 + x] = buff[pos + 1];
                        p[2][line * w0 + x] = buff[pos + 2];
                        p[3][line * w0 + x] = buff[pos + 3];
                    }
                }
                break;
            }

            default:
                throw new IllegalArgumentException();
        }

        return new DecoderTile(new IRectangle(x0, y0, w0, h0), p);
    }
}
