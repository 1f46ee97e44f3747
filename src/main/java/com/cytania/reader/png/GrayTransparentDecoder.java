/*
 * Turns grayscale samples of 1, 2, 4, 8 or 16 bits into pixels, with alpha looked up per gray
 * value when a transparency table is set. readPixel reads one sample and returns a packed ARGB
 * int, readLine copies a whole row of samples into a byte array, and getColorModel gives the
 * matching gray palette. All three take the sample depth from chunks.getBPS(), and the colour
 * model is built once and then kept in colorModel.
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
 * Decoder for 1, 2, 4, 8, 16 grayscale depth images with tRNS field set
 */
class GrayTransparentDecoder extends ScanlineReader {

    public GrayTransparentDecoder(Chunks chunks) {
        super(chunks);
    }

    /**
     * Builds ARGB with alpha in bits 24-31 and the same gray byte in red, green and blue; alpha
     * stays 255, opaque, unless transparency is set.
     */
    public int readPixel(InputStream is) throws IOException {
        int alpha = 255;
        int result = 0;
        int bps = chunks.getBPS();
        switch (bps) {
        case 1:
        case 2:
        case 4:
            int val = 0;
            // Samples under 8 bits are read most significant bit first, one readBit call per bit.
            for (int i = 0; i < bps; i++) {
                val = (val << 1) | readBit(is);
            }
            if (transparency != null) {
                alpha = (transparency.getAlpha(val, val, val));
            }
            int step = bps;
            // replicate the sample to fill 8 bits
            for (int i = 0, max = 8 / bps; i < max; i++) {
                // With bps 2 the loop runs 4 times: sample 1 becomes 01010101 = 85 and sample 3
                // becomes 11111111 = 255.
                result = (result << step) | val;
            }
            result = alpha << 24 | result << 16 | result << 8 | result;
            break;
        case 8:
            int a = is.read();
            if (transparency != null) {
                alpha = (transparency.getAlpha(a, a, a));
            }
            result = alpha << 24 | a << 16 | a << 8 | a;
            break;
        case 16:
            int m = is.read();
            // The full 16-bit value is the transparency key, but only the high byte m becomes the
            // gray level.
            a = ((m << 8) | is.read());
            if (transparency != null) {
                alpha = (transparency.getAlpha(a, a, a));
            }
            result = alpha << 24 | m << 16 | m << 8 | m;
            break;
        default:
            throw new IllegalArgumentException("" + bps);
        }

        return result;
    }

    @Override
    public void readLine(InputStream is, byte[] dest, int width, boolean alpha) throws IOException {
        BitInputStream bis = new BitInputStream(is);
        BitOutputStream bos = new BitOutputStream(new ByteArrayOutputStream2(dest));
        int pixelLength = chunks.getBPS();
        // When dest is not two bytes per pixel, each 16-bit sample is cut to its high byte and the
        // low byte is read and dropped; otherwise the else branch copies 16-bit samples whole.
        if (pixelLength > 8 && dest.length != width << 1) {
            bis.setBitsToRead(8);
            bos.setBitsToWrite(8);
            for (int x = 0; x < width; x++) {
                bos.write(bis.read());
                bis.read();
            }
        } else {
            bis.setBitsToRead(pixelLength);
            // With alpha each sample is widened to one output byte; without it the output keeps
            // the source depth, e.g. eight 1-bit samples per byte.
            bos.setBitsToWrite(alpha ? 8 : pixelLength);
            for (int x = 0; x < width; x++) {
                bos.write(bis.read());
            }
            bos.flush();
        }
    }

    public ColorModel getColorModel() {
        if (colorModel == null) {
            int bps = chunks.getBPS();
            bps = Math.min(bps, 8);
            // Ramp of 2^bps grays with bps capped at 8, so 16-bit images share the 256-entry ramp;
            // bps 2 gives size 4, skip 85 and entries 0, 85, 170, 255.
            int size = (int) Math.pow(2, bps);
            size = Math.min(size, 256);
            byte[] bytes = new byte[size];

            int skip = 255 / (size - 1);

            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (i * skip);
            }

            // The model carries no alpha, so transparency shows up only in readPixel results.
            colorModel = new IndexColorModel(bps, size, bytes, bytes, bytes);
        }
        return colorModel;
    }
}
