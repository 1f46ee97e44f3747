/*
 * Builds a 64 by 48 gradient, turns it into a DCTImage and writes it through JpegToTiffConverter.
 * It then reads the result back with javax.imageio and checks its size and sampled colours.
 */
package com.cytania.reader;

import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.jpeg.enc.DCT_Utils;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A JPEG (its DCT coefficients) re-wrapped as a JPEG-compressed TIFF, one strip per MCU row, that
 * javax.imageio reads back as the same picture.
 */
public class JpegToTiffConverterTest {

    @Test
    public void dctImageBecomesAReadableTiff() throws Exception {
        int w = 64, h = 48;
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Red rises by 4 per column and green by 5 per row, with blue fixed at 0x40, so a
                // colour error also shows where it lies.
                px[y * w + x] = 0xff000000 | (x * 4) << 16 | (y * 5) << 8 | 0x40;
            }
        }
        DCTImage image = DCT_Utils.createImage(px, w, h, 0, w, 90);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new JpegToTiffConverter(new JpegToTiffConverter.ParameterBlock(image)).save(out);

        BufferedImage tiff = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(w, tiff.getWidth());
        assertEquals(h, tiff.getHeight());
        // Samples rows 5, 21 and 37 and columns 5, 25 and 45. Blue, green and red may each differ
        // by up to 15 because JPEG is lossy, and alpha is not compared.
        for (int y = 5; y < h; y += 16) {
            for (int x = 5; x < w; x += 20) {
                int a = tiff.getRGB(x, y), b = px[y * w + x];
                for (int s = 0; s < 24; s += 8) {
                    int d = Math.abs((a >> s & 0xff) - (b >> s & 0xff));
                    assertTrue(x + "," + y + ": " + Integer.toHexString(a) + " for " + Integer.toHexString(b), d < 16);
                }
            }
        }
    }
}
