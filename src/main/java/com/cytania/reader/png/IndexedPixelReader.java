/*
 * Reads palette indices of 1, 2, 4 or 8 bits and turns them into pixels. readPixel returns the
 * palette color with an alpha from the transparency data in the top byte. readLine copies indices
 * into a byte row, and getColorModel builds an IndexColorModel from the palette. The depth is read
 * from chunks.getBPS() on every call.
 */
package com.cytania.reader.png;

import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.InputStream;

class IndexedPixelReader extends PngPixelReader {

    private static String messagePrefix;

    // decodes the prefix of the error message for unsupported bit depths
    static {
        char[] chars = "".toCharArray();
        // Each character is XORed with a key that cycles with the index modulo 5 (121, 114, 23,
        // 25, 41), and the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        messagePrefix = new String(chars).intern();
    }

    public IndexedPixelReader(Chunks chunks) {
        super(chunks);
    }

    @Override
    public int readPixel(InputStream in) throws IOException {
        int bps = chunks.getBPS();

        int alpha = 255;
        int index = 0;

        switch (bps) {
            case 1:
            case 2:
            case 4:
                int pixel = 0;
                // Builds the index most significant bit first: at depth 2, bits 1 then 0 give
                // index 2.
                for (int i = 0; i < bps; i++) {
                    int bit = readBit(in);
                    pixel = (pixel << 1) | bit;
                    if (Chunks.controlFlag) {
                        break;
                    }
                }
                if (transparency != null) {
                    alpha = transparency.getAlpha(pixel, pixel, pixel);
                }
                int ppb = 8 / bps;
                for (int i = 0; i < ppb; i++) {
                    index <<= bps;
                    index |= pixel;
                    if (Chunks.controlFlag) {
                        return index;
                    }
                }
                return (alpha << 24) | (palette.getColor(pixel));
            case 8:
                // At depth 8 a whole byte is the index.
                int idx = in.read();
                if (transparency != null) {
                    alpha = transparency.getAlpha(idx, idx, idx);
                }
                return (alpha << 24) | (palette.getColor(idx));
            default:
                // Depths such as 16 have no index path and throw IllegalArgumentException.
                throw new IllegalArgumentException(messagePrefix + bps);
        }
    }

    @Override
    public void readLine(InputStream in, byte[] result, int width, boolean isInterlaced) throws IOException {
        int bitsPerSample = chunks.getBPS();
        BitInputStream bi = new BitInputStream(in);
        BitOutputStream bo = new BitOutputStream(new ByteArrayOutputStream2(result));
        bi.setBitsToRead(bitsPerSample);
        bo.setBitsToWrite(isInterlaced ? 8 : bitsPerSample);
        for (int i = 0; i < width; i++) {
            bo.write(bi.read());
            if (Chunks.controlFlag) {
                break;
            }
        }
        bo.flush();
    }

    @Override
    public ColorModel getColorModel() {
        if (colorModel == null) {
            int bps = (int) Math.pow(2, chunks.getBPS());
            byte[] r = new byte[bps * 3];
            byte[] data = palette.getData();
            System.arraycopy(data, 0, r, 0, data.length);
            colorModel = new IndexColorModel(chunks.getBPS(), bps, r, 0, false);
        }
        return colorModel;
    }

}
