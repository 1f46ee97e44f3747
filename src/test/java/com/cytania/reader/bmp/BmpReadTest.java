/*
 * Bitmaps are produced by javax.imageio's writer or assembled byte by byte, then decoded by
 * BmpReader. The result is compared pixel for pixel, as ARGB ints, with the source image or
 * palette. read() is the shared path: it checks canRead and the reported size, then drives the
 * reader's ImageProducer into Collector. Collector expands every delivered rectangle into one
 * row-major ARGB array. Hand-built RLE8 files use le() for little-endian fields and the
 * four-colour palette R, G, B.
 */
package com.cytania.reader.bmp;

import com.cytania.reader.MetadataUtils;
import com.cytania.reader.ReaderFactory;
import com.cytania.reader.tiff.type.Orientation;
import org.junit.Test;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.bmp.BMPImageWriteParam;
import javax.imageio.stream.ImageOutputStream;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Bitmaps written by javax.imageio or by hand, read by BmpReader(byte[]) through its producers
 * (each class runs in its own JVM: at most 12 loads, see ProducerAdapterTest).
 */
public class BmpReadTest {

    /**
     * Keeps only pixel values; setDimensions must arrive before any setPixels, because that is
     * where argb is allocated at the image size.
     */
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

        /**
         * Pixel (x+i, y+j) of the delivered rectangle sits at off + j*scan + i; masking with 0xff
         * turns bytes above 127 into indices 128..255 instead of negative numbers before the
         * colour model maps them.
         */
        public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scan) {
            for (int j = 0; j < h; j++)
                for (int i = 0; i < w; i++)
                    argb[(y + j) * width + x + i] = model.getRGB(pixels[off + j * scan + i] & 0xff);
        }

        /**
         * Int pixels are passed to the colour model as they are, with no masking.
         */
        public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scan) {
            for (int j = 0; j < h; j++)
                for (int i = 0; i < w; i++)
                    argb[(y + j) * width + x + i] = model.getRGB(pixels[off + j * scan + i]);
        }

        public void imageComplete(int status) {
        }
    }

    /**
     * Checks the static format test first, then image 0's size from the header, then the size the
     * producer reports to the consumer.
     */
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

    /**
     * Scan width equal to the image width gives the same row-major layout that Collector fills, so
     * the two arrays compare directly.
     */
    static int[] argb(BufferedImage img) {
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }

    static byte[] bmp(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO.write returns false when no writer accepts the image, which would otherwise
        // leave an empty array.
        assertTrue(ImageIO.write(img, "bmp", out));
        return out.toByteArray();
    }

    /** javax.imageio's bitmap writer with a compression type (or null) and top-down rows */
    static byte[] bmp(BufferedImage img, String compression, boolean topDown) throws Exception {
        // Compression mode is switched to explicit only when a type is named; otherwise the
        // writer's default mode stays.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("bmp").next();
        BMPImageWriteParam param = (BMPImageWriteParam) writer.getDefaultWriteParam();
        if (compression != null) {
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionType(compression);
        }
        param.setTopDown(topDown);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        writer.setOutput(ios);
        writer.write(null, new IIOImage(img, null, null), param);
        // Closing the image output stream flushes its buffered bytes into out before they are
        // taken.
        ios.close();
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

    /**
     * Palette entries 0..3: black, pure red, pure green and (10, 20, 30); shared by the indexed
     * test and the RLE8 builder.
     */
    static final byte[] R = {0, (byte) 255, 0, 10}, G = {0, 0, (byte) 255, 20}, B = {0, 0, 0, 30};

    /** top-down rows (negative height), and the generation-B getters on the factory's reader */
    @Test
    public void readsTopDownBitmap() throws Exception {
        BufferedImage img = new BufferedImage(5, 3, BufferedImage.TYPE_3BYTE_BGR);
        for (int y = 0; y < 3; y++)
            for (int x = 0; x < 5; x++)
                img.setRGB(x, y, 0xff000000 | (50 * x) << 16 | (100 * y) << 8 | 9);
        byte[] data = bmp(img, null, true);
        assertArrayEquals(argb(img), read(data, 5, 3));
        BmpReader reader = (BmpReader) ReaderFactory.createReader(data);
        assertEquals(Orientation.TOP_LEFT, reader.getOrientation());
        // 5 pixels × 3 bytes = 15 bytes rounded up to a multiple of 4 gives 16; 54 = 14-byte file
        // header + 40-byte info header with no palette; compression 0 means uncompressed.
        assertEquals(16, reader.getRowLength());
        assertEquals(54, reader.getOffsetToBits());
        assertEquals(0, reader.getCompression());
    }

    /** 1- and 4-bit bitmaps (4-bit also RLE4) in their palette colours, through the producer and as tiles */
    @Test
    public void readsPalettedBitmapsOfOneAndFourBits() throws Exception {
        byte[] r = new byte[16], g = new byte[16], b = new byte[16];
        for (int i = 0; i < 16; i++) {
            r[i] = (byte) (16 * i + 5);
            g[i] = (byte) (200 - 10 * i);
            b[i] = (byte) (3 * i);
        }
        // bits is 1 and then 4 (1 + 3); the next value, 7, ends the loop.
        for (int bits = 1; bits <= 4; bits += 3) {
            // 1 << bits palette entries: 2 colours for 1 bit and 16 for 4 bits, each taken from
            // the start of r, g, b.
            BufferedImage img = new BufferedImage(12, 3, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(bits, 1 << bits, r, g, b));
            for (int y = 0; y < 3; y++)
                for (int x = 0; x < 12; x++)
                    img.getRaster().setSample(x, y, 0, (x + y) % (1 << bits));
            assertArrayEquals(argb(img), read(bmp(img), 12, 3));
            if (bits == 4) {
                assertArrayEquals(argb(img), read(bmp(img, "BI_RLE4", false), 12, 3));
                // With 8×8 tiles the 12-pixel width spans two tile columns and 3 rows fit in one
                // tile row, so x / 8 picks the tile; getDataElements is given image coordinates.
                RenderedImage tiles = MetadataUtils.getAsRenderedImageNoEx(new BmpReader(bmp(img)), 0, 8, 8, null, 0);
                ColorModel cm = tiles.getColorModel();
                for (int y = 0; y < 3; y++)
                    for (int x = 0; x < 12; x++)
                        assertEquals(img.getRGB(x, y), cm.getRGB(tiles.getTile(x / 8, 0).getDataElements(x, y, null)));
            }
        }
    }

    /** the info header ends after its compression field */
    @Test(expected = IOException.class)
    public void refusesCutInfoHeader() throws Exception {
        // 34 bytes = 14-byte file header + 20 info-header bytes (size 4, width 4, height 4, planes
        // 2, bits 2, compression 4); the constructor is expected to throw IOException.
        new BmpReader(Arrays.copyOf(bmp(new BufferedImage(5, 3, BufferedImage.TYPE_3BYTE_BGR)), 34));
    }

    @Test
    public void readsIndexedBitmap() throws Exception {
        // a full palette: javax.imageio writes smaller palettes with a colour count of 0
        byte[] r = new byte[256], g = new byte[256], b = new byte[256];
        // Only entries 0..3 get colours; entries 4..255 stay black.
        System.arraycopy(R, 0, r, 0, 4);
        System.arraycopy(G, 0, g, 0, 4);
        System.arraycopy(B, 0, b, 0, 4);
        BufferedImage img = new BufferedImage(5, 3, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 256, r, g, b));
        for (int y = 0; y < 3; y++)
            for (int x = 0; x < 5; x++)
                img.getRaster().setSample(x, y, 0, (x + y) % 4);
        assertArrayEquals(argb(img), read(bmp(img), 5, 3));
    }

    /** 8-bit RLE bitmap: file header, 40-byte info header, 4 colours, the rows bottom to top */
    static byte[] rle8(int width, int height, byte[] rows) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 14-byte file header + 40-byte info header + 4 palette entries × 4 bytes = 70, where the
        // encoded rows start.
        int offset = 14 + 40 + 16;
        // 'B' in the low byte and 'M' in the high byte come out as "BM" when written
        // little-endian.
        le(out, 'B' | 'M' << 8, 2);
        // File size, then a reserved zero, then the offset to the pixel data.
        le(out, offset + rows.length, 4);
        le(out, 0, 4);
        le(out, offset, 4);
        le(out, 40, 4);
        le(out, width, 4);
        // A positive height keeps rows bottom to top; 1 plane and 8 bits per pixel follow.
        le(out, height, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        le(out, 1, 4);  // RLE8
        // Image size is the encoded length; two zero resolutions, 4 colours used, 0 important
        // colours.
        le(out, rows.length, 4);
        le(out, 0, 4);
        le(out, 0, 4);
        le(out, 4, 4);
        le(out, 0, 4);
        for (int i = 0; i < 4; i++) {
            // Palette entries are stored blue, green, red, then a zero byte.
            out.write(B[i]);
            out.write(G[i]);
            out.write(R[i]);
            out.write(0);
        }
        out.write(rows, 0, rows.length);
        return out.toByteArray();
    }

    @Test
    public void readsRunLengthEncodedBitmap() throws Exception {
        byte[] rows = {
                3, 1, 0, 0,              // bottom row: three of colour 1, end of line
                0, 3, 2, 3, 0, 0, 0, 0, 0, 1};  // top row: absolute run 2,3,0 (padded), end of bitmap
        int[] c = new int[4];
        for (int i = 0; i < 4; i++) c[i] = 0xff000000 | (R[i] & 0xff) << 16 | (G[i] & 0xff) << 8 | (B[i] & 0xff);
        // Expected pixels are top row first: the absolute run (escape 0, count 3, three indices,
        // one pad byte to an even length) gives 2,3,0 on top, and the bottom row is three of
        // colour 1.
        assertArrayEquals(new int[]{c[2], c[3], c[0], c[1], c[1], c[1]}, read(rle8(3, 2, rows), 3, 2));
        byte[] deltas = {
                1, 1, 0, 2, 2, 0, 1, 2, 0, 0,  // bottom row: colour 1, delta 2 right, colour 2, end of line
                0, 2, 1, 1, 3, 3, 0, 1};       // delta 1 right and 1 up, three of colour 3, end of bitmap
        // Trace: the bottom row gets colour 1 at x0, skips to x3 and gets colour 2 (1,0,0,2); end
        // of line, then delta (1,1) reaches x1 on the top row for three of colour 3 (0,3,3,3); the
        // untouched middle row and skipped pixels come out as colour 0.
        assertArrayEquals(new int[]{c[0], c[3], c[3], c[3], c[0], c[0], c[0], c[0], c[1], c[0], c[0], c[2]},
                read(rle8(4, 3, deltas), 4, 3));
    }

    static void le(ByteArrayOutputStream out, int v, int n) {
        // Writes the n low bytes, least significant first; ByteArrayOutputStream.write keeps only
        // the low 8 bits of each shifted value.
        for (int i = 0; i < n; i++) out.write(v >> (8 * i));
    }
}
