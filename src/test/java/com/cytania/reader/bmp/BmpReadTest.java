package com.cytania.reader.bmp;

import org.junit.Test;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Bitmaps written by javax.imageio or by hand, read by BmpReader(byte[]) through its producers.
 */
public class BmpReadTest {

    static class Collector implements ImageConsumer {
        int width, height;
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

    static int[] read(byte[] bmp, int width, int height) throws Exception {
        assertTrue(BmpReader.canRead(bmp));
        BmpReader reader = new BmpReader(bmp);
        assertEquals(width, reader.getWidth(0));
        assertEquals(height, reader.getHeight(0));
        Collector c = new Collector();
        reader.getProducer(0).startProduction(c);
        assertEquals(width, c.width);
        assertEquals(height, c.height);
        return c.argb;
    }

    static int[] argb(BufferedImage img) {
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }

    static byte[] bmp(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(ImageIO.write(img, "bmp", out));
        return out.toByteArray();
    }

    @Test
    public void readsTrueColourBitmap() throws Exception {
        BufferedImage img = new BufferedImage(5, 3, BufferedImage.TYPE_3BYTE_BGR);
        for (int y = 0; y < 3; y++)
            for (int x = 0; x < 5; x++)
                img.setRGB(x, y, 0xff000000 | (40 * x) << 16 | (80 * y) << 8 | (x * y * 10));
        assertArrayEquals(argb(img), read(bmp(img), 5, 3));
    }

    static final byte[] R = {0, (byte) 255, 0, 10}, G = {0, 0, (byte) 255, 20}, B = {0, 0, 0, 30};

    @Test
    public void readsIndexedBitmap() throws Exception {
        // a full palette: javax.imageio writes smaller palettes with a colour count of 0
        byte[] r = new byte[256], g = new byte[256], b = new byte[256];
        System.arraycopy(R, 0, r, 0, 4);
        System.arraycopy(G, 0, g, 0, 4);
        System.arraycopy(B, 0, b, 0, 4);
        BufferedImage img = new BufferedImage(5, 3, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 256, r, g, b));
        for (int y = 0; y < 3; y++)
            for (int x = 0; x < 5; x++)
                img.getRaster().setSample(x, y, 0, (x + y) % 4);
        assertArrayEquals(argb(img), read(bmp(img), 5, 3));
    }

    /** 8-bit RLE bitmap: file header, 40-byte info header, 4 colours, rows bottom to top */
    @Test
    public void readsRunLengthEncodedBitmap() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] rows = {
                3, 1, 0, 0,              // bottom row: three of colour 1, end of line
                0, 3, 2, 3, 0, 0, 0, 0, 0, 1};  // top row: absolute run 2,3,0 (padded), end of bitmap
        int offset = 14 + 40 + 16;
        le(out, 'B' | 'M' << 8, 2);
        le(out, offset + rows.length, 4);
        le(out, 0, 4);
        le(out, offset, 4);
        le(out, 40, 4);
        le(out, 3, 4);
        le(out, 2, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        le(out, 1, 4);  // RLE8
        le(out, rows.length, 4);
        le(out, 0, 4);
        le(out, 0, 4);
        le(out, 4, 4);
        le(out, 0, 4);
        for (int i = 0; i < 4; i++) {
            out.write(B[i]);
            out.write(G[i]);
            out.write(R[i]);
            out.write(0);
        }
        out.write(rows, 0, rows.length);
        int[] c = new int[4];
        for (int i = 0; i < 4; i++) c[i] = 0xff000000 | (R[i] & 0xff) << 16 | (G[i] & 0xff) << 8 | (B[i] & 0xff);
        assertArrayEquals(new int[]{c[2], c[3], c[0], c[1], c[1], c[1]}, read(out.toByteArray(), 3, 2));
    }

    static void le(ByteArrayOutputStream out, int v, int n) {
        for (int i = 0; i < n; i++) out.write(v >> (8 * i));
    }
}
