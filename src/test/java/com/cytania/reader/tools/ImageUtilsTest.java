/*
 * Runs an ImageProducer into an ArrayImageConsumer and grabs the resulting Image's pixels as
 * default-RGB ints with PixelGrabber. One test covers indexed and direct RGB sources. The other
 * paints a greyscale image made by DCT_Utils.createImage and allows a small error per channel.
 */
package com.cytania.reader.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytania.reader.jpeg.enc.DCT_Utils;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

import org.junit.Test;

/**
 * Images made by ImageUtils: from the arrays an ArrayImageConsumer gathers, and from a DCT image.
 */
public class ImageUtilsTest {

    static int[] grab(Image image, int w, int h) throws InterruptedException {
        // With forceRGB set to true, grabPixels delivers an int array in the default ARGB model,
        // whatever the image's own model.
        PixelGrabber pg = new PixelGrabber(image, 0, 0, w, h, true);
        assertTrue(pg.grabPixels());
        return (int[]) pg.getPixels();
    }

    static int[] consume(ImageProducer producer, int w, int h) throws InterruptedException {
        ArrayImageConsumer consumer = new ArrayImageConsumer(0);
        // getImage is called after startProduction returns. This relies on the producer delivering
        // its pixels before returning.
        producer.startProduction(consumer);
        return grab(consumer.getImage(), w, h);
    }

    @Test
    public void consumerImageOfIndexedAndRgbPixels() throws Exception {
        int w = 5, h = 3;
        byte[] r = {0, (byte) 200, 50}, g = {0, 10, (byte) 150}, b = {0, 90, (byte) 250};
        IndexColorModel cm = new IndexColorModel(8, 3, r, g, b);
        byte[] indexes = new byte[w * h];
        BufferedImage rgb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < indexes.length; i++) {
            // Indices cycle through the three palette entries. For i < 15 each RGB channel stays
            // within a byte: red reaches 238, green 70, and blue drops to 129.
            indexes[i] = (byte) (i % 3);
            rgb.setRGB(i % w, i / w, (i * 17 << 16) | (i * 5 << 8) | (255 - i * 9));
        }
        int[] fromIndexes = consume(new MemoryImageSource(w, h, cm, indexes, 0, w), w, h);
        int[] fromRgb = consume(rgb.getSource(), w, h);
        for (int i = 0; i < indexes.length; i++) {
            assertEquals(cm.getRGB(indexes[i]), fromIndexes[i]);
            assertEquals(rgb.getRGB(i % w, i / w), fromRgb[i]);
        }
    }

    @Test
    public void paintGreyDctImage() throws Exception {
        int w = 24, h = 16;
        byte[] grey = new byte[w * h];
        for (int i = 0; i < grey.length; i++) {
            // Grey rises by 8 per column and 4 per row, reaching at most 23 * 8 + 15 * 4 = 244, so
            // no byte wraps.
            grey[i] = (byte) ((i % w) * 8 + (i / w) * 4);
        }
        int[] p = grab(ImageUtils.paint(DCT_Utils.createImage(grey, w, h, 0, w, 95)), w, h);
        for (int i = 0; i < grey.length; i++) {
            int expected = grey[i] & 255;
            for (int s = 0; s < 24; s += 8) {
                // Every channel must be within 4 of the grey level, to allow for lossy DCT coding.
                assertEquals("pixel " + i, expected, (p[i] >> s) & 255, 4);
            }
        }
    }
}
