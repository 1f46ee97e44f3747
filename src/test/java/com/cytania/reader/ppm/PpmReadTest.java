/*
 * Builds PBM, PGM and PPM files by hand and reads them through PPMReader. read() checks canRead
 * and the reported size, then starts the reader's producer on a Collector. The Collector turns
 * every pixel it receives into ARGB through the colour model passed with it. The assertions run
 * right after startProduction returns, so they rely on all pixels having been delivered by then.
 * The last two tests call the row readers directly, one row per call.
 */
package com.cytania.reader.ppm;

import org.junit.Test;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * PBM/PGM/PPM files written by hand, read by PPMReader(byte[]) through its PPMImageProducer.
 */
public class PpmReadTest {

    /**
     * Opaque black and opaque white as ARGB.
     */
    static final int K = 0xff000000, W = 0xffffffff;

    static class Collector implements ImageConsumer {
        int width, height;
        int[] argb;

        public void setDimensions(int w, int h) {
            width = w;
            height = h;
            // setDimensions allocates the pixel array, so it must come before any setPixels call.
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
        }
    }

    static byte[] bytes(String header, int... data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] h = header.getBytes();
        out.write(h, 0, h.length);
        // write(int) keeps the low 8 bits, so each value becomes one raw byte after the header.
        for (int d : data) out.write(d);
        return out.toByteArray();
    }

    static int[] read(byte[] file, int width, int height) throws Exception {
        assertTrue(PPMReader.canRead(file));
        PPMReader reader = new PPMReader(file);
        assertEquals(width, reader.getWidth(0));
        assertEquals(height, reader.getHeight(0));
        Collector c = new Collector();
        reader.getProducer(0).startProduction(c);
        assertEquals(width, c.width);
        return c.argb;
    }

    static int gray(int v) {
        return 0xff000000 | v << 16 | v << 8 | v;
    }

    @Test
    public void readsBitmapsAsciiAndBinary() throws Exception {
        // 1 is black in PBM
        int[] expected = {K, W, W, K, W, K, K, K, W, W};
        assertArrayEquals(expected, read(bytes("P1\n# comment\n5 2\n1 0 0 1 0\n1 1 1 0 0\n"), 5, 2));
        // Binary rows are padded to whole bytes: 0x90 = 10010000 gives 1 0 0 1 0, and 0xe0 gives 1
        // 1 1 0 0.
        assertArrayEquals(expected, read(bytes("P4\n5 2\n", 0x90, 0xe0), 5, 2));
    }

    @Test
    public void readsGraymapsAsciiAndBinary() throws Exception {
        int[] expected = {gray(0), gray(100), gray(255), gray(7)};
        assertArrayEquals(expected, read(bytes("P2 2 2 255\n0 100\n255 7\n"), 2, 2));
        assertArrayEquals(expected, read(bytes("P5 2 2 255\n", 0, 100, 255, 7), 2, 2));
    }

    @Test
    public void scalesSixteenBitGraymapsToEightBits() throws Exception {
        int[] expected = {gray(0), gray(255), gray(128)};
        // 16-bit big-endian samples: 0x0000 becomes 0, 0xffff becomes 255 and 0x8000 becomes 128.
        assertArrayEquals(expected, read(bytes("P5 3 1 65535\n", 0, 0, 0xff, 0xff, 0x80, 0x00), 3, 1));
    }

    @Test
    public void readsPixmapsAsciiAndBinary() throws Exception {
        int[] expected = {0xff0a141e, 0xffff0080};
        assertArrayEquals(expected, read(bytes("P3\n2 1\n255\n10 20 30 255 0 128\n"), 2, 1));
        assertArrayEquals(expected, read(bytes("P6\n2 1\n255\n", 10, 20, 30, 255, 0, 128), 2, 1));
        // The 16-bit samples have the 8-bit values as their high bytes: 0x0a00 gives 10 and 0x8080
        // gives 128.
        assertArrayEquals(expected, read(bytes("P6\n2 1\n65535\n", 10, 0, 20, 0, 30, 0, 0xff, 0xff, 0, 0, 0x80, 0x80), 2, 1));
    }

    /** the row readers of the generation-B decoder (PpmDecoder reads one row per call) */
    @Test
    public void pixelReadersReadOneRowEach() throws Exception {
        // Eight ASCII bits 1 0 0 1 0 0 0 0 pack first-highest into 0x90; the newline between them
        // is skipped.
        assertArrayEquals(new byte[]{(byte) 0x90}, new AsciiBitPixelReader().read(8,
                new ByteArrayInputStream("1 0 0 1\n0 0 0 0".getBytes())));
        // Five pixels fit in one byte, which comes back as it was.
        assertArrayEquals(new byte[]{(byte) 0x98}, new BinaryBitPixelReader().read(5, new ByteArrayInputStream(new byte[]{(byte) 0x98})));
        assertArrayEquals(new byte[]{10, 20, 30, (byte) 255, 0, (byte) 128}, new AsciiRgbPixelReader().read(2,
                new ByteArrayInputStream(" 10 20 30\n255 0 128 ".getBytes())));
        // Two bytes per sample at a maximum of 65535: 0x8080 becomes 128.
        assertArrayEquals(new byte[]{0, (byte) 255, (byte) 128}, new ScaledGrayPixelReader(65535).read(3,
                new ByteArrayInputStream(new byte[]{0, 0, (byte) 0xff, (byte) 0xff, (byte) 0x80, (byte) 0x80})));
    }

    /** a plain bitmap five pixels wide: each row ends inside its byte, and the next row follows */
    @Test
    public void asciiBitReaderReadsTheLastPixelsOfEachRow() throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream("1 0 0 1 0\n1 1 1 0 0\n".getBytes());
        AsciiBitPixelReader r = new AsciiBitPixelReader();
        // The five bits 1 0 0 1 0 fill the top of the byte (0x90); the second call continues with
        // the next row, 1 1 1 0 0 (0xe0).
        assertArrayEquals(new byte[]{(byte) 0x90}, r.read(5, in));
        assertArrayEquals(new byte[]{(byte) 0xe0}, r.read(5, in));
    }
}
