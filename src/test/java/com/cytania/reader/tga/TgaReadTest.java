/*
 * Builds small TGA images by hand (uncompressed, run-length encoded and colour-mapped, at 8, 16,
 * 24 and 32 bits) and reads each through the reader's producer into Collector, comparing against
 * expected ARGB values. Pixels are written blue, green, red and then alpha. Rows go bottom to top
 * unless the descriptor's origin bit is set. The tests also check that setIgnoreAlpha makes every
 * pixel opaque, and that one reader can be produced from more than once.
 */
package com.cytania.reader.tga;

import org.junit.Test;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * TGA files made by hand, read by TargaReader(byte[]) through its TargaImageProducer.
 */
public class TgaReadTest {

    /** 3x2 image, rows top to bottom */
    static final int[] ARGB = {
            0xffff0000, 0xff00ff00, 0xff0000ff,
            0x80102030, 0xffffffff, 0x00000000};

    /**
     * Only the low byte of width and height is set, which is enough for the sizes used here. The
     * colour map fields and the descriptor stay zero unless a test sets them.
     */
    static byte[] header(int type, int width, int height, int depth) {
        byte[] h = new byte[18];
        h[2] = (byte) type;
        h[12] = (byte) width;
        h[14] = (byte) height;
        h[16] = (byte) depth;
        return h;
    }

    /**
     * Writes blue, green and red, and alpha only at depth 32. At 24 bits the alpha is dropped,
     * which is why those tests compare against opaque values.
     */
    static void pixel(ByteArrayOutputStream out, int argb, int depth) {
        out.write(argb & 0xff);
        out.write(argb >> 8 & 0xff);
        out.write(argb >> 16 & 0xff);
        if (depth == 32) out.write(argb >>> 24);
    }

    /** uncompressed true colour, rows stored bottom to top */
    static byte[] plain(int depth) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header(2, 3, 2, depth));
        // y runs from 1 down to 0, so the bottom row is stored first, as the default origin
        // requires.
        for (int y = 1; y >= 0; y--)
            for (int x = 0; x < 3; x++) pixel(out, ARGB[y * 3 + x], depth);
        return out.toByteArray();
    }

    /** RLE true colour: each row one raw packet of 2 pixels and a run of 1, bottom row first */
    static byte[] rle() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header(10, 3, 2, 24));
        for (int y = 1; y >= 0; y--) {
            // A packet header below 0x80 is a raw packet of header + 1 pixels. From 0x80 up it is
            // a run of header - 0x80 + 1 copies of one pixel, so 0x80 writes the next pixel once.
            out.write(1);  // raw packet, 2 pixels
            pixel(out, ARGB[y * 3], 24);
            pixel(out, ARGB[y * 3 + 1], 24);
            out.write(0x80);  // run packet, 1 pixel
            pixel(out, ARGB[y * 3 + 2], 24);
        }
        return out.toByteArray();
    }

    static class Collector implements ImageConsumer {
        /**
         * argb is allocated only in setDimensions, which must come before any setPixels. status
         * stays -1 until imageComplete is called.
         */
        int width, height, status = -1;
        int[] argb;

        public void setDimensions(int w, int h) {
            width = w;
            height = h;
            argb = new int[w * h];
        }

        public void setProperties(Hashtable props) {
        }

        public void setColorModel(ColorModel model) {
        }

        public void setHints(int hints) {
        }

        /**
         * Masking with 0xff keeps byte values above 127 from turning negative before the model
         * converts them to ARGB.
         */
        public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scan) {
            for (int j = 0; j < h; j++)
                for (int i = 0; i < w; i++)
                    argb[(y + j) * width + x + i] = model.getRGB(pixels[off + j * scan + i] & 0xff);
        }

        /**
         * Places a w by h block at (x, y) of the full image, reading source rows scan apart from
         * off. The model turns each pixel into default ARGB.
         */
        public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scan) {
            for (int j = 0; j < h; j++)
                for (int i = 0; i < w; i++)
                    argb[(y + j) * width + x + i] = model.getRGB(pixels[off + j * scan + i]);
        }

        public void imageComplete(int status) {
            this.status = status;
        }
    }

    static int[] read(TargaReader reader) {
        Collector c = new Collector();
        // The assertions read c as soon as startProduction returns, so the producer must deliver
        // every pixel before returning.
        reader.getProducer(0).startProduction(c);
        assertEquals(3, c.width);
        assertEquals(2, c.height);
        return c.argb;
    }

    /**
     * Forces alpha to 0xff and keeps the colour bits, so 0x80102030 becomes 0xff102030 and
     * transparent black becomes opaque black.
     */
    static int[] opaque(int[] argb) {
        int[] o = new int[argb.length];
        for (int i = 0; i < o.length; i++) o[i] = 0xff000000 | argb[i];
        return o;
    }

    @Test
    public void readsUncompressedTrueColour() throws Exception {
        byte[] data = plain(24);
        assertTrue(TargaReader.canRead(data));
        TargaReader reader = new TargaReader(data);
        assertEquals(3, reader.getWidth(0));
        assertEquals(2, reader.getHeight(0));
        // 24 bit pixels carry no alpha, so every pixel must come back opaque.
        assertArrayEquals(opaque(ARGB), read(reader));
    }

    @Test
    public void readsRunLengthEncodedTrueColour() throws Exception {
        assertArrayEquals(opaque(ARGB), read(new TargaReader(rle())));
    }

    /**
     * rows follow the origin bit (descriptor 0x20): colour map of two 24-bit entries (blue, green, red), one index a
     * pixel, rows bottom to top and top to bottom; true colour top to bottom
     */
    @Test
    public void readsRowsInTheOrderOfTheOriginBit() throws Exception {
        int a = 0xff102030, b = 0xff0000ff;
        // Runs twice, first with descriptor 0 (bottom-up) and then with 0x20 (top-down).
        for (int descriptor = 0; descriptor <= 0x20; descriptor += 0x20) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] h = header(1, 3, 2, 8);
            h[1] = 1;   // colour map present
            h[5] = 2;   // two entries
            h[7] = 24;  // of 24 bits
            h[17] = (byte) descriptor;
            out.write(h);
            // Entry 0, stored blue, green, red, gives 0x102030 (a); entry 1 gives 0x0000ff (b).
            out.write(new byte[]{0x30, 0x20, 0x10, (byte) 0xff, 0, 0});
            // Bottom-up, the bottom row b a a is stored first; top-down, the top row a b b is.
            // Both give a b b over b a a.
            out.write(descriptor == 0 ? new byte[]{1, 0, 0, 0, 1, 1} : new byte[]{0, 1, 1, 1, 0, 0});
            assertArrayEquals(new int[]{a, b, b, b, a, a}, read(new TargaReader(out.toByteArray())));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] h = header(2, 3, 2, 24);
        h[17] = 0x20;
        out.write(h);
        // With the origin bit set, ARGB is written in its own top-to-bottom order.
        for (int argb : ARGB) pixel(out, argb, 24);
        assertArrayEquals(opaque(ARGB), read(new TargaReader(out.toByteArray())));
    }

    /** 16 bits a pixel, A1R5G5B5 little-endian, the alpha bit kept unless ignored */
    @Test
    public void readsSixteenBitPixels() throws Exception {
        int[] argb = {0xfff80000, 0xff00f800, 0xff0000f8, 0x00102030, 0xfff8f8f8, 0x00000000};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header(2, 3, 2, 16));
        for (int y = 1; y >= 0; y--)
            for (int x = 0; x < 3; x++) {
                int p = argb[y * 3 + x];
                // Keeps the alpha top bit and the top 5 bits of each channel, so 0xfff80000
                // becomes 0xfc00. Every value in argb has its low 3 channel bits clear, so each
                // one survives the round trip exactly.
                int v = (p >>> 31) << 15 | (p >> 19 & 31) << 10 | (p >> 11 & 31) << 5 | (p >> 3 & 31);
                // Low byte first.
                out.write(v & 0xff);
                out.write(v >> 8);
            }
        TargaReader reader = new TargaReader(out.toByteArray());
        // The alpha bit maps to alpha 0 or 0xff, so 0x00102030 stays transparent.
        assertArrayEquals(argb, read(reader));
        // The same reader is read again after the switch, so setIgnoreAlpha must take effect on
        // the next production.
        reader.setIgnoreAlpha(true);
        assertArrayEquals(opaque(argb), read(reader));
    }

    /** colour map of two 16-bit entries (A1R5G5B5 little-endian), one index a pixel */
    @Test
    public void readsSixteenBitColourMap() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] h = header(1, 3, 2, 8);
        h[1] = 1;   // colour map present
        h[5] = 2;   // two entries
        h[7] = 16;  // of 16 bits
        out.write(h);
        // Little endian entries: 0xfc00 is alpha with red 31, i.e. a = 0xfff80000, and 0x801f is
        // alpha with blue 31, i.e. b = 0xff0000f8.
        out.write(new byte[]{0x00, (byte) 0xfc, 0x1f, (byte) 0x80});
        // The same indexes and bottom-up order as the descriptor 0 case above, so the expected
        // layout is the same.
        out.write(new byte[]{1, 0, 0, 0, 1, 1});
        int a = 0xfff80000, b = 0xff0000f8;
        assertArrayEquals(new int[]{a, b, b, b, a, a}, read(new TargaReader(out.toByteArray())));
    }

    @Test
    public void readsAlphaUnlessIgnored() throws Exception {
        TargaReader reader = new TargaReader(plain(32));
        // At 32 bits the stored alpha, including 0x80 and 0x00, must pass through unchanged.
        assertArrayEquals(ARGB, read(reader));
        reader.setIgnoreAlpha(true);
        assertArrayEquals(opaque(ARGB), read(reader));
    }
}
