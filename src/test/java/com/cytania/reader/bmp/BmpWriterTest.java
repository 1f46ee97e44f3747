/*
 * BmpWriter writes into a ByteArrayOutputStream given through an IOParameterBlock, and
 * javax.imageio decodes the result for comparison. ImageIO returns the top row first, so sample
 * row r of the input is checked at image row h-1-r.
 */
package com.cytania.reader.bmp;

import com.cytania.reader.IOParameterBlock;
import org.junit.Test;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;

/**
 * Bitmaps written by BmpWriter (first row at the bottom) read back by javax.imageio: 24-bit from RGB
 * samples (three bytes per pixel, a width whose rows need padding), 8-bit from indices into a colour
 * table (blue, green, red, 0 entries).
 */
public class BmpWriterTest {

    @Test
    public void writesTrueColourBitmap() throws Exception {
        int w = 5, h = 2;
        // Three bytes per pixel, rows packed with no padding in the input.
        byte[] data = new byte[w * h * 3];
        for (int row = 0; row < h; row++)
            for (int x = 0; x < w; x++) {
                int i = (row * w + x) * 3;
                // By the assertion below, byte 0 of a pixel reads back as red, byte 1 as green and
                // byte 2 as blue.
                data[i] = (byte) (50 * x);
                data[i + 1] = (byte) (100 * row);
                data[i + 2] = (byte) 7;
            }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The 3 and 8 match three 8-bit samples per pixel, and no colour table is given for the
        // true-colour case.
        new BmpWriter(w, h, 3, 8, null).writeImage(new IOParameterBlock().setDestination(out), data, 3);

        BufferedImage img = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(w, img.getWidth());
        assertEquals(h, img.getHeight());
        for (int row = 0; row < h; row++)
            for (int x = 0; x < w; x++)
                assertEquals(0xff000000 | (50 * x) << 16 | (100 * row) << 8 | 7, img.getRGB(x, h - 1 - row));
    }

    @Test
    public void writesPalettedBitmap() throws Exception {
        // Four 4-byte entries: blue 60i, green 100+i, red 250-50i, then a zero byte.
        byte[] table = new byte[4 * 4];
        for (int i = 0; i < 4; i++) {
            table[i * 4] = (byte) (60 * i);
            table[i * 4 + 1] = (byte) (100 + i);
            table[i * 4 + 2] = (byte) (250 - 50 * i);
        }
        int w = 4, h = 3;
        byte[] data = new byte[w * h];
        // Indices cycle 0,1,2 over the 12 pixels, so only the first three table entries are used.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i % 3);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new BmpWriter(w, h, 1, 8, table).writeImage(new IOParameterBlock().setDestination(out), data, 1);

        BufferedImage img = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        for (int i = 0; i < data.length; i++) {
            int c = i % 3;
            // Index i lies at x = i % w on sample row i / w, so at image row h-1-i/w; e.g. i = 5
            // is x 1, image row 1, colour 2: red 150, green 102, blue 120.
            assertEquals(0xff000000 | (250 - 50 * c) << 16 | (100 + c) << 8 | 60 * c, img.getRGB(i % w, h - 1 - i / w));
        }
    }
}
