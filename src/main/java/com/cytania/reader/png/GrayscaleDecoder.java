/*
 * Turns gray-plus-alpha samples of 8 or 16 bits into pixels. readPixel reads one pixel's gray and
 * alpha and returns a packed ARGB int; readLine keeps only gray, writing one byte per pixel into
 * dest; getColorModel gives a 256-level gray ramp. The depth from chunks.getBPS() picks the byte
 * layout, and any other depth throws IllegalArgumentException.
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
 * Decoder for 8, 16 bit grayscale images with alpha channel
 */
class GrayscaleDecoder extends ScanlineReader {

    public GrayscaleDecoder(Chunks chunks) {
        super(chunks);
    }

    public int readPixel(InputStream is) throws IOException {
		int bps = chunks.getBPS();
        switch (bps) {
		case 8: {
		    // Each pixel is gray then alpha, so the first read is gray and the second, shifted
		    // into bits 24-31, is alpha.
		    int shortRead = is.read() & 0xFF;
            return (is.read() & 0xFF) << 24 | shortRead << 16 | shortRead << 8 | shortRead;
        }
		case 16: {
		    // At 16 bits each sample is two bytes, high first; only the high bytes of gray and
		    // alpha are kept and the low bytes are read and dropped, e.g. gray bytes 0x12 0x34
		    // give level 0x12.
		    int shortRead = is.read() & 0xFF;
		    is.read();
		    int alpha = is.read();
            alpha = (alpha & 0xFF);
            is.read();
            return alpha << 24 | shortRead << 16 | shortRead << 8 | shortRead;
        }
        default:
            throw new IllegalArgumentException("" + bps);
        }
    }

    @Override
    public void readLine(InputStream is, byte[] dest, int width, boolean alpha) throws IOException {
        BitInputStream bis = new BitInputStream(is);
        BitOutputStream bos = new BitOutputStream(new ByteArrayOutputStream2(dest));
        int bps = chunks.getBPS();
		// Both accepted depths write 8 bits per pixel and ignore the alpha flag, since alpha is
		// dropped either way.
		switch (bps) {
		case 8:
		    bis.setBitsToRead(bps);
		    bos.setBitsToWrite(bps);
		    for (int x = 0; x < width; x++) {
                bos.write(bis.read());
                // skip alpha sample
                bis.read();
            }
            break;
		case 16:
		    bis.setBitsToRead(8);
		    bos.setBitsToWrite(8);
		    for (int x = 0; x < width; x++) {
                bos.write(bis.read());
                // skip low gray byte and both alpha bytes
                bis.read();
                bis.read();
                bis.read();
            }
            break;
        default:
            throw new IllegalArgumentException("" + bps);
        }
    }

    public ColorModel getColorModel() {
        if (colorModel == null) {
            int bps = chunks.getBPS();
            // Both accepted depths cap to 8, so size is 256, skip is 1 and entry i holds gray
            // level i.
            bps = Math.min(bps, 8);
            int size = (int) Math.pow(2, bps);
            size = Math.min(size, 256);
            byte[] bytes = new byte[size];

            int skip = 255 / (size - 1);

            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (i * skip);
            }

            colorModel = new IndexColorModel(bps, size, bytes, bytes, bytes);
        }
        return colorModel;
    }
}
