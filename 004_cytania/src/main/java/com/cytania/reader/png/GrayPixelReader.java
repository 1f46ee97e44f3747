/*
 * Reads gray-with-alpha samples. readPixel turns one sample pair into a packed ARGB int with the
 * gray copied to red, green and blue, and readLine copies only the gray values into a byte row.
 * getColorModel builds a gray ramp palette once and caches it in the inherited colorModel field.
 * The pixel and line methods accept sample depths of 8 and 16 as returned by the reader and throw
 * IllegalArgumentException for any other.
 */
package com.cytania.reader.png;

import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.InputStream;

class GrayPixelReader extends BasePngLineReader {
    private static final String errorPrefix = "".intern();

    public GrayPixelReader(PngReader reader) throws IOException {
        super(reader);
    }

    public int readPixel(InputStream is) throws IOException {
        int bps = reader.getBPS();
        int v = 0;
        int a = 0xff;
        int argb;
        switch (bps) {
            case 8:
                v = is.read() & 0xff;
                a = is.read() & 0xff;
                // Bytes 0x80 then 0xFF give 0xFF808080, an opaque mid gray.
                argb = ((a << 24) | (v << 16) | (v << 8) | v);
                break;
            case 16:
                // At 16 bits only the high byte of each sample is kept; the low bytes are read and
                // dropped to stay aligned on the next sample.
                v = is.read() & 0xff;
                is.read();
                a = is.read() & 0xff;
                is.read();
                argb = ((a << 24) | (v << 16) | (v << 8) | v);
                break;
            default:
                throw new IllegalArgumentException(errorPrefix + bps);
        }
        return argb;
    }

    public void readLine(InputStream is, byte[] data, int width, boolean isIndexed) throws IOException {
        BitInputStream bis = new BitInputStream(is);
        BitOutputStream bos = new BitOutputStream(new ByteArrayOutputStream2(data));
        int bps = reader.getBPS();
        switch (bps) {
            case 8:
                bis.setBitsToRead(bps);
                bos.setBitsToWrite(bps);
                for (int i = 0; i < width; i++) {
                    // The first read of each pair is the gray value and the second, the alpha, is
                    // discarded; at 16 bits the first of four 8-bit reads is kept.
                    int b = bis.read();
                    bis.read();
                    bos.write(b);
                }
                break;
            case 16:
                bis.setBitsToRead(8);
                bos.setBitsToWrite(8);
                for (int i = 0; i < width; i++) {
                    int b = bis.read();
                    bis.read();
                    bis.read();
                    bis.read();
                    bos.write(b);
                }
                break;
            default:
                throw new IllegalArgumentException(errorPrefix + bps);
        }
    }

    @Override
    public ColorModel getColorModel() {
        if(colorModel==null){
            int bps = reader.getBPS();
            bps = Math.min(bps, 8);
            // Depth is capped at 8, so count is at most 256; with depth 2, count is 4, bitInc is
            // 85 and the entries are 0, 85, 170, 255, while depth 8 gives 256 entries one apart.
            int count = (int) Math.pow(2, bps);
            count = Math.min(count, 256);
            byte[] data = new byte[count];
            int bitInc = 255 / (count - 1);
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (i * bitInc);
            }
            colorModel = new IndexColorModel(bps, count, data, data, data);
        }
        return colorModel;
    }
}
