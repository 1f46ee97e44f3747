package com.cytania.reader.bmp;

import com.cytania.reader.IOParameterBlock;
import org.junit.Test;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;

/**
 * A 24-bit bitmap written by BmpWriter (RGB samples, three bytes per pixel, first row at the bottom)
 * read back by javax.imageio.
 */
public class BmpWriterTest {

    @Test
    public void writesTrueColourBitmap() throws Exception {
        int w = 4, h = 2;
        byte[] data = new byte[w * h * 3];
        for (int row = 0; row < h; row++)
            for (int x = 0; x < w; x++) {
                int i = (row * w + x) * 3;
                data[i] = (byte) (50 * x);
                data[i + 1] = (byte) (100 * row);
                data[i + 2] = (byte) 7;
            }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new BmpWriter(w, h, 3, 8, null).writeImage(new IOParameterBlock().setDestination(out), data, 3);

        BufferedImage img = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(w, img.getWidth());
        assertEquals(h, img.getHeight());
        for (int row = 0; row < h; row++)
            for (int x = 0; x < w; x++)
                assertEquals(0xff000000 | (50 * x) << 16 | (100 * row) << 8 | 7, img.getRGB(x, h - 1 - row));
    }
}
