/*
 * Tests the image producers end to end: each test builds or reads a small image with known pixels
 * and runs a producer into a Collector. It then checks chosen ARGB values against numbers worked
 * out from the input. The tests run in name order, so the load-counter test, prefixed z, comes
 * after every other load in the class.
 */
package com.cytania.reader;

import com.cytania.reader.bmp.BmpReader;
import com.cytania.uio.UIOStreamBuilder;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Generation-A readers and producers: ReaderFactory picks the reader by the bytes, pixels reach
 * ImageConsumers and Toolkit images, with ROI, channel and scaling as ImageProducerAdapter offers,
 * and the load counter runs its checks (last test: it leaves every later load in this JVM refused).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProducerAdapterTest {

    /** Collects what a producer delivers as ARGB pixels. */
    static class Collector implements ImageConsumer {
        /**
         * status stays -1 until imageComplete is called, so a producer that never finishes fails
         * the status checks.
         */
        int width, height, status = -1;
        int[] argb;

        public void setDimensions(int w, int h) {
            width = w;
            height = h;
            // argb is allocated here, so a producer must call setDimensions before any setPixels.
            argb = new int[w * h];
        }

        public void setProperties(Hashtable props) {
        }

        public void setColorModel(ColorModel model) {
        }

        public void setHints(int hints) {
        }

        public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scan) {
            for (int j = 0; j < h; j++)
                for (int i = 0; i < w; i++)
                    argb[(y + j) * width + x + i] = model.getRGB(pixels[off + j * scan + i] & 0xff);
        }

        public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scan) {
            for (int j = 0; j < h; j++)
                for (int i = 0; i < w; i++)
                    argb[(y + j) * width + x + i] = model.getRGB(pixels[off + j * scan + i]);
        }

        public void imageComplete(int status) {
            this.status = status;
        }
    }

    /** A producer whose loader sends int rows, the ROI's columns only, as the adapter expects. */
    static class RowProducer extends ImageProducerAdapter {
        final int w, h;
        final int[] data;

        RowProducer(int w, int h, int[] data) {
            super(new ImageInfo(ColorInfo.getARGB(), new LayerInfo[]{new LayerInfo(w, h)}));
            this.w = w;
            this.h = h;
            this.data = data;
        }

        public int getWidth() {
            return w;
        }

        public int getHeight() {
            return h;
        }

        /**
         * Every row is sent at x 0 with only the ROI's columns, but all h rows are sent; the
         * adapter itself keeps just the ROI's rows, as the 2 by 2 ROI result shows.
         */
        protected void loadImage() {
            ColorModel cm = ColorModel.getRGBdefault();
            setColorModel(cm);
            int x0 = roi == null ? 0 : roi.x;
            int rw = roi == null ? w : roi.width;
            for (int y = 0; y < h; y++) {
                int[] row = new int[rw];
                System.arraycopy(data, y * w + x0, row, 0, rw);
                setPixels(0, y, rw, 1, cm, row, 0, rw);
            }
        }
    }

    static int[] ramp(int w, int h) {
        int[] d = new int[w * h];
        for (int i = 0; i < d.length; i++) {
            // Pixel i has red i*16, green 255 - i*16 and blue 7, so pixel 5 is 0x50, 0xaf, 0x07.
            d[i] = 0xff000000 | (i * 16) << 16 | (255 - i * 16) << 8 | 7;
        }
        return d;
    }

    static Collector produce(java.awt.image.ImageProducer p) {
        Collector c = new Collector();
        // The tests read the Collector right after this returns, so they rely on the producer
        // delivering before startProduction returns.
        p.startProduction(c);
        return c;
    }

    @Test
    public void a_rawReaderDeliversPixelsToConsumerAndToolkitImage() throws Exception {
        int w = 4, h = 3;
        byte[] rgb = new byte[w * h * 3];
        for (int i = 0; i < w * h; i++) {
            rgb[i * 3] = (byte) (i * 10);
            rgb[i * 3 + 1] = (byte) (i * 20);
            rgb[i * 3 + 2] = (byte) (i * 5);
        }
        RawImageReader reader = new RawImageReader(w, h, rgb, false, 3);
        Collector c = produce(reader.getProducer(0));
        assertEquals(ImageConsumer.STATICIMAGEDONE, c.status);
        // Pixel 5 has red 50 = 0x32, green 100 = 0x64 and blue 25 = 0x19, with opaque alpha.
        assertEquals(0xff326419, c.argb[5]);

        Image image = Toolkit.getDefaultToolkit().createImage(reader.getProducer(0));
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics g = bi.createGraphics();
        // drawImage returns false until the image is fully loaded, so it is retried for up to
        // about a second.
        for (int i = 0; i < 50 && !g.drawImage(image, 0, 0, null); i++) {
            Thread.sleep(20);
        }
        assertEquals(0xff326419, bi.getRGB(1, 1));

        Collector grey = produce(new RawImageReader(2, 2, new byte[]{0, 50, 100, (byte) 200}, false, 1).getProducer(0));
        // With one byte per pixel, 200 = 0xc8 lands in red, green and blue alike.
        assertEquals(0xffc8c8c8, grey.argb[3]);
    }

    @Test
    public void b_roiChannelAndScale() {
        RowProducer p = new RowProducer(4, 4, ramp(4, 4));
        Collector c = produce(p);
        assertEquals(0xff50af07, c.argb[5]);

        p.setROI(new Rectangle(1, 1, 2, 2));
        c = produce(p);
        assertEquals(2, c.width);
        assertEquals(2, c.height);
        assertEquals(0xff50af07, c.argb[0]);
        // ROI pixel 0 is source (1, 1), ramp index 5; ROI pixel 3, at (1, 1), is source (2, 2),
        // index 10, with red 160 = 0xa0 and green 95 = 0x5f.
        assertEquals(0xffa05f07, c.argb[3]);
        p.setROI(null);

        p.setChannelToRead(1);
        c = produce(p);
        // Channel 1 gives pixel 5's red, 0x50, repeated as grey.
        assertEquals(0xff505050, c.argb[5]);
        p.setChannelToRead(-1);

        p.setScale(new Dimension(2, 2));
        c = produce(p);
        assertEquals(ImageConsumer.STATICIMAGEDONE, c.status);
        assertEquals(2, c.width);
        assertEquals(2, c.height);
        // Each output pixel averages a 2 by 2 block. Indexes 0, 1, 4 and 5 have red 0, 16, 64 and
        // 80, mean 40 = 0x28, and a green mean of 215 = 0xd7. Indexes 10, 11, 14 and 15 give red
        // 200 = 0xc8 and green 55 = 0x37.
        assertEquals(0xff28d707, c.argb[0]);
        assertEquals(0xffc83707, c.argb[3]);
    }

    @Test
    public void c_factoryPicksTheReaderByTheBytes() throws Exception {
        BufferedImage image = new BufferedImage(5, 4, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 4; y++)
            for (int x = 0; x < 5; x++)
                image.setRGB(x, y, (x * 50) << 16 | (y * 60) << 8 | 100);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "bmp", out);
        byte[] bmp = out.toByteArray();

        // The same bytes are given as an array, an InputStream and a UIO stream, and each must
        // yield the BMP reader.
        assertSame(ReaderFactory.BMP, ReaderFactory.identify(bmp));
        assertTrue(ReaderFactory.createReader(new ByteArrayInputStream(bmp)) instanceof BmpReader);
        assertTrue(ReaderFactory.createReader(new UIOStreamBuilder(bmp).create()) instanceof BmpReader);
        AbstractImageReader reader = (AbstractImageReader) ReaderFactory.createReader(bmp);
        assertTrue(reader instanceof BmpReader);
        assertEquals(5, reader.getWidth(0));
        int[] argb = (int[]) reader.getAsArray(0, true);
        // The array is row-major with width 5, so (2, 1) is at 1 * 5 + 2.
        assertEquals(image.getRGB(2, 1), argb[1 * 5 + 2]);
    }

    static byte[] blocks() throws Exception {
        // Each 2 by 2 block has one colour: block (x/2, y/2) = (bx, by) has red bx*60, green
        // by*100 and blue 50 + bx*3 + by, so halving the image keeps exact colours.
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 6; y++)
            for (int x = 0; x < 8; x++)
                image.setRGB(x, y, (x / 2 * 60) << 16 | (y / 2 * 100) << 8 | 50 + x / 2 * 3 + y / 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "bmp", out);
        return out.toByteArray();
    }

    /** the channel is a flag: 4 reads blue, from the reader's extraction (also scaled) and the adapter's */
    @Test
    public void d_blueChannel() throws Exception {
        ImageProducerAdapter blue = (ImageProducerAdapter) ((AbstractImageReader) ReaderFactory.createReader(blocks())).getProducer(0, 4);
        // Pixel (5, 2) lies in block (2, 1), with blue 50 + 6 + 1 = 57 = 0x39, repeated as grey.
        assertEquals(0xff393939, produce(blue).argb[2 * 8 + 5]);
        blue.setScale(new Dimension(4, 3));
        // At 4 by 3 each output pixel is one block; index 11 is block (3, 2), with blue 50 + 9 + 2
        // = 61 = 0x3d.
        assertEquals(0xff3d3d3d, produce(blue).argb[11]);
        RowProducer p = new RowProducer(4, 4, ramp(4, 4));
        p.setChannelToRead(4);
        // Ramp pixel 5 has blue 7.
        assertEquals(0xff070707, produce(p).argb[5]);
    }

    /** a scale set before the producer has produced */
    @Test
    public void e_scaleSetBeforeProducing() throws Exception {
        ImageProducerAdapter p = (ImageProducerAdapter) ((AbstractImageReader) ReaderFactory.createReader(blocks())).getProducer(0);
        p.setScale(new Dimension(4, 3));
        Collector c = produce(p);
        assertEquals(4, c.width);
        assertEquals(3, c.height);
        // Index 11 is block (3, 2): red 180 = 0xb4, green 200 = 0xc8, blue 0x3d.
        assertEquals(0xffb4c83d, c.argb[11]);
    }

    /** a scale factor set before producing, scaled row by row as the memory-saving mode does */
    @Test
    public void f_scaleFactorRowByRow() throws Exception {
        ImageProducerAdapter p = (ImageProducerAdapter) ((AbstractImageReader) ReaderFactory.createReader(blocks())).getProducer(0);
        p.setOptimizeScalingFor(ImageProducerAdapter.OPTIMIZE_SCALING_MEMORY);
        p.setScale(0.5f);
        Collector c = produce(p);
        // A factor of 0.5 also gives 4 by 3; index 4 is block (0, 1), with red 0, green 100 = 0x64
        // and blue 51 = 0x33.
        assertEquals(0xff006433, c.argb[4]);
        assertEquals(0xffb4c83d, c.argb[11]);
    }

    @Test
    public void z_loadCounterRefusesAtTheAppletCheck() {
        int[] data = ramp(2, 2);
        // Loads succeed until the shared count reaches a multiple of 13; if it is one already, the
        // loop is skipped.
        while (ImageProducerAdapter.count % 13 != 0) {
            assertEquals(ImageConsumer.STATICIMAGEDONE, produce(new RowProducer(2, 2, data)).status);
        }
        // no licence: the check at every 13th load refuses, and the counter stays there
        assertEquals(ImageConsumer.IMAGEERROR, produce(new RowProducer(2, 2, data)).status);
        assertEquals(ImageConsumer.IMAGEERROR, produce(new RowProducer(2, 2, data)).status);
    }
}
