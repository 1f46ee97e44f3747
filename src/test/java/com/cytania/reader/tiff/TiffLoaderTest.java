/*
 * Builds TIFF files, either through the ImageIO TIFF writer (write) or byte by byte (entry), and
 * checks what the loaders make of them. firstIfd parses the file header and the first directory.
 * load uses the compression value to choose a loader, gives it an optional region, and gathers its
 * output into a Collector as one row-major ARGB array. Tests compare that array with the source
 * image's getRGB, or with values they work out themselves. IFDReaderTest also uses the helpers
 * here: rgbImage, write, firstIfd and palette16.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.LayerInfo;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;
import org.junit.Test;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Hashtable;
import java.util.zip.Deflater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Reads TIFF files made here (with javax.imageio or by hand) through the directory parser and
 * the strip/tile loaders, and compares the pixels.
 */
public class TiffLoaderTest {

    /** collects the ARGB pixels a producer sends */
    static class Collector implements ImageConsumer {
        /**
         * setDimensions sets these fields and allocates argb, so it must be called before either
         * setPixels. The array holds w*h entries, which is the region size when a region is
         * loaded.
         */
        int w, h;
        int[] argb;
        /**
         * Stays -1 until imageComplete runs; the CFA test checks it against STATICIMAGEDONE.
         */
        int status = -1;

        public void setDimensions(int width, int height) {
            w = width;
            h = height;
            argb = new int[w * h];
        }

        public void setProperties(Hashtable props) {
        }

        public void setColorModel(ColorModel model) {
        }

        public void setHints(int hints) {
        }

        /**
         * Source pixel (i, j) is read at off + j*scan + i and written to argb[(y+j)*w + x+i]. The
         * index is masked with 0xff so that bytes 128 to 255 give colour model entries 128 to 255,
         * not negative indices.
         */
        public void setPixels(int x, int y, int pw, int ph, ColorModel m, byte[] p, int off, int scan) {
            for (int j = 0; j < ph; j++)
                for (int i = 0; i < pw; i++)
                    argb[(y + j) * w + x + i] = m.getRGB(p[off + j * scan + i] & 0xff);
        }

        public void setPixels(int x, int y, int pw, int ph, ColorModel m, int[] p, int off, int scan) {
            for (int j = 0; j < ph; j++)
                for (int i = 0; i < pw; i++)
                    argb[(y + j) * w + x + i] = m.getRGB(p[off + j * scan + i]);
        }

        public void imageComplete(int s) {
            status = s;
        }
    }

    /**
     * Parses only the first directory. It seeks to the offset the header gives and reads there
     * with the header's byte order.
     */
    static ImageFileDirectory firstIfd(byte[] tiff) throws Exception {
        RandomAccessRO ro = new UIOStreamBuilder(tiff).create();
        TiffImageFileHeader header = new TiffImageFileHeader(ro);
        ro.seek(header.getOffset());
        return new ImageFileDirectory(ro, header.getByteOrder());
    }

    /** runs the loader the reader would pick for compression 1, 5 or other (behind the reader's licence check) */
    static int[] load(byte[] tiff) throws Exception {
        return load(tiff, null);
    }

    static int[] load(byte[] tiff, java.awt.Rectangle roi) throws Exception {
        ImageFileDirectory ifd = firstIfd(tiff);
        // Compression 1 uses GenericLoader, 5 uses CmykLoader, and any other value uses
        // DefaultLoader.
        int c = ifd.get.compression().value;
        // Bits per sample comes from the directory, and the single layer takes the directory's
        // image width and height.
        ImageInfo ii = new ImageInfo(new ColorInfoBuilder().setColorSpace(10).setBitsPerSample(ifd.get.bitsPerSample()).create(),
                new LayerInfo[]{new LayerInfo(ifd.get.imageWidth(), ifd.get.imageHeight())});
        GenericLoader loader = c == 1 ? new GenericLoader(ii, ifd.getIn(), ifd, ifd.byteOrder, null)
                : c == 5 ? new CmykLoader(ii, ifd.getIn(), ifd, ifd.byteOrder, null)
                : new DefaultLoader(ii, ifd.getIn(), ifd, ifd.byteOrder, null);
        Collector col = new Collector();
        // The region is set before setDimensions. With a region, the Collector is sized to
        // roi.width by roi.height, so its array lines up with getRGB on the same rectangle with a
        // stride of roi.width.
        loader.setROI(roi);
        loader.addConsumer(col);
        if (roi == null) {
            loader.setDimensions(loader.getWidth(), loader.getHeight());
        } else {
            loader.setDimensions(roi.width, roi.height);
        }
        // Returns the Collector's array straight after loadImage, so the pixels must already be in
        // it by then.
        loader.loadImage();
        return col.argb;
    }

    /**
     * With a null compression the writer's default is kept. A tile of 0 writes strips; a positive
     * tile writes square tiles of that size with grid offset 0.
     */
    static byte[] write(BufferedImage img, String compression, int tile) throws Exception {
        ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bos);
        w.setOutput(out);
        ImageWriteParam p = w.getDefaultWriteParam();
        if (compression != null) {
            p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            p.setCompressionType(compression);
        }
        if (tile > 0) {
            p.setTilingMode(ImageWriteParam.MODE_EXPLICIT);
            p.setTiling(tile, tile, 0, 0);
        }
        w.write(null, new IIOImage(img, null, null), p);
        out.close();
        return bos.toByteArray();
    }

    static BufferedImage rgbImage(int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
        // Red is x*7, green y*5 and blue (x^y)*3, each cut to a byte. For x = 40, red is 280 &
        // 0xff = 24.
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                img.setRGB(x, y, (x * 7 & 0xff) << 16 | (y * 5 & 0xff) << 8 | ((x ^ y) * 3 & 0xff));
        return img;
    }

    static int[] rgb(BufferedImage img) {
        // Row-major with stride width, the same layout the Collector uses.
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }

    @Test
    public void readsUncompressedLzwAndPackBitsRgbStrips() throws Exception {
        BufferedImage img = rgbImage(37, 29);
        assertArrayEquals(rgb(img), load(write(img, null, 0)));
        assertArrayEquals(rgb(img), load(write(img, "LZW", 0)));
        assertArrayEquals(rgb(img), load(write(img, "PackBits", 0)));
        BufferedImage tall = rgbImage(37, 200);
        // The assertion below makes sure this 200-row LZW file has more than one strip, so the
        // region of rows 60 to 149 is read from a file with several strips.
        byte[] tiff = write(tall, "LZW", 0);
        assertTrue(firstIfd(tiff).get.stripOffsets().length > 1);
        assertArrayEquals(tall.getRGB(3, 60, 10, 90, null, 0, 10), load(tiff, new java.awt.Rectangle(3, 60, 10, 90)));
    }

    @Test
    public void readsTiledLzwAndDeflate() throws Exception {
        BufferedImage img = rgbImage(40, 35);
        // 40 by 35 in 16-pixel tiles gives a 3 by 3 grid. The last column of tiles holds 8 image
        // columns and the last row of tiles holds 3 image rows.
        byte[] tiff = write(img, "LZW", 16);
        assertEquals(16, firstIfd(tiff).get.tileWidth());
        assertArrayEquals(rgb(img), load(tiff));
        assertArrayEquals(rgb(img), load(write(img, "Deflate", 16)));
        // Columns 5 to 24 and rows 7 to 17 touch the first two tiles in each direction.
        java.awt.Rectangle roi = new java.awt.Rectangle(5, 7, 20, 11);
        assertArrayEquals(img.getRGB(5, 7, 20, 11, null, 0, 20), load(tiff, roi));
    }

    /** 16 colours, red rising, green falling, a little blue */
    static IndexColorModel palette16() {
        byte[] r = new byte[16], g = new byte[16], b = new byte[16];
        for (int i = 0; i < 16; i++) {
            // Entry 15 is red 240, green 15 and blue 75.
            r[i] = (byte) (i * 16);
            g[i] = (byte) (255 - i * 16);
            b[i] = (byte) (i * 5);
        }
        return new IndexColorModel(4, 16, r, g, b);
    }

    @Test
    public void readsGrayAndPalette() throws Exception {
        BufferedImage gray = new BufferedImage(21, 9, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < 9; y++)
            for (int x = 0; x < 21; x++)
                gray.getRaster().setSample(x, y, 0, x * 12 + y);
        // The largest sample is 20*12 + 8 = 248. Each sample v should come back as the opaque gray
        // 0xff000000 | v v v.
        int[] px = load(write(gray, "PackBits", 0));
        for (int i = 0; i < px.length; i++) {
            int v = gray.getRaster().getSample(i % 21, i / 21, 0);
            assertEquals(0xff000000 | v << 16 | v << 8 | v, px[i]);
        }
        // A 4-bit palette in TYPE_BYTE_BINARY packs two pixels per byte, and (x+y) & 15 uses all
        // 16 entries.
        BufferedImage pal = new BufferedImage(13, 5, BufferedImage.TYPE_BYTE_BINARY, palette16());
        for (int y = 0; y < 5; y++)
            for (int x = 0; x < 13; x++)
                pal.getRaster().setSample(x, y, 0, (x + y) & 15);
        assertArrayEquals(rgb(pal), load(write(pal, null, 0)));
    }

    /**
     * A hand-made little-endian file: 16-bit planar RGB, Deflate with horizontal predictor.
     */
    @Test
    public void readsPlanar16BitWithPredictor() throws Exception {
        int w = 5, h = 3;
        ByteBuffer planes = ByteBuffer.allocate(w * h * 2 * 3).order(ByteOrder.LITTLE_ENDIAN);
        int[] expected = new int[w * h];
        for (int c = 0; c < 3; c++)
            for (int y = 0; y < h; y++) {
                // prev restarts at 0 on each row, because the horizontal predictor adds
                // differences within a row only.
                int prev = 0;
                for (int x = 0; x < w; x++) {
                    // For c = 2, x = 4, y = 2, v = 36000 + 6000 + 24000 = 66000, which is 464
                    // after the mask. Negative differences wrap in the short, and adding them
                    // modulo 65536 restores v.
                    int v = (x * 9000 + y * 3000 + c * 12000) & 0xffff;
                    planes.putShort((short) (v - prev));
                    prev = v;
                    // Only the high byte of each 16-bit sample is expected. The shift 16 - 8*c
                    // puts plane 0 in red, plane 1 in green and plane 2 in blue.
                    expected[y * w + x] |= 0xff000000 | (v >> 8) << (16 - 8 * c);
                }
            }
        byte[][] strips = new byte[3][];
        for (int c = 0; c < 3; c++) {
            // Each plane becomes its own strip. The 200-byte buffer has to hold the whole
            // compressed plane, because the array is cut to the count that deflate returns.
            Deflater d = new Deflater();
            d.setInput(planes.array(), c * w * h * 2, w * h * 2);
            d.finish();
            byte[] buf = new byte[200];
            strips[c] = java.util.Arrays.copyOf(buf, d.deflate(buf));
        }
        int n = 11;
        // Header 8, entry count 2, 11 entries of 12 bytes and a next offset of 4 give 146.
        int dataStart = 8 + 2 + n * 12 + 4;
        ByteBuffer f = ByteBuffer.allocate(dataStart + 100 + strips[0].length + strips[1].length + strips[2].length)
                .order(ByteOrder.LITTLE_ENDIAN);
        f.put((byte) 'I').put((byte) 'I').putShort((short) 42).putInt(8).putShort((short) n);
        int extra = dataStart;
        // The area after the directory holds 3 bits-per-sample shorts (6 bytes), 3 strip offsets
        // (12 bytes) and 3 strip byte counts (12 bytes), then the strip data at +30.
        int bpsAt = extra, offAt = extra + 6, cntAt = extra + 18, dataAt = extra + 30;
        entry(f, 256, 3, 1, w);
        entry(f, 257, 3, 1, h);
        // Tags used: 258 bits per sample, 259 compression (8, Deflate), 262 photometric (2, RGB),
        // 273 and 279 the strip offsets and counts, 277 samples per pixel, 278 rows per strip (h,
        // so one strip per plane), 284 planar configuration (2, separate planes) and 317 predictor
        // (2, horizontal).
        entry(f, 258, 3, 3, bpsAt);
        entry(f, 259, 3, 1, 8);
        entry(f, 262, 3, 1, 2);
        entry(f, 273, 4, 3, offAt);
        entry(f, 277, 3, 1, 3);
        entry(f, 278, 3, 1, h);
        entry(f, 279, 4, 3, cntAt);
        entry(f, 284, 3, 1, 2);
        entry(f, 317, 3, 1, 2);
        f.putInt(0);
        // These shorts land at bpsAt, because after the 11 entries and the next offset the
        // position is exactly 146.
        f.putShort((short) 16).putShort((short) 16).putShort((short) 16);
        int pos = dataAt;
        for (int c = 0; c < 3; c++) {
            // Absolute puts fill the offset and count tables, then the position jumps ahead to
            // write each strip in turn.
            f.putInt(offAt + 4 * c, pos);
            f.putInt(cntAt + 4 * c, strips[c].length);
            f.position(pos);
            f.put(strips[c]);
            pos += strips[c].length;
        }
        assertArrayEquals(expected, load(f.array()));
    }

    /**
     * A 16-bit gray sample counts into the bin of its high byte in either byte order.
     */
    @Test
    public void countsBigEndian16BitGrayLikeLittleEndian() {
        int[] little = new int[8 * 1024];
        int[] big = new int[8 * 1024];
        // 0x4949 selects little-endian ("II") and 0x4D4D big-endian ("MM"). Both byte layouts hold
        // 0x1234, so the count should land in bin 0x12.
        new Gray16Counter(little, 2, 0x4949).count(0, new byte[]{0x34, 0x12}, 1);
        new Gray16Counter(big, 2, 0x4D4D).count(0, new byte[]{0x12, 0x34}, 1);
        assertEquals(1, little[0x12]);
        assertArrayEquals(little, big);
        // Counting the same sample with the per-pixel counter adds to the same bin, which takes it
        // to 2.
        new Gray16PixelCounter(big, 2, 0x4D4D).count(0, new byte[]{0x12, 0x34}, 1);
        assertEquals(2, big[0x12]);
    }

    /**
     * A big-endian 16-bit colour filter array strip goes out as raw sample values (process type 1,
     * for the Bayer filter) or as gray pixels (process type 0).
     */
    @Test
    public void producesRawCfaSamples() throws Exception {
        int w = 4, h = 2;
        int n = 9;
        ByteBuffer f = ByteBuffer.allocate(8 + 2 + n * 12 + 4 + w * h * 2).order(ByteOrder.BIG_ENDIAN);
        int data = 8 + 2 + n * 12 + 4;
        f.put((byte) 'M').put((byte) 'M').putShort((short) 42).putInt(8).putShort((short) n);
        entry(f, 256, 3, 1, w);
        entry(f, 257, 3, 1, h);
        entry(f, 258, 3, 1, 16);
        entry(f, 259, 3, 1, 1);
        entry(f, 262, 3, 1, 32803);
        entry(f, 273, 4, 1, data);
        entry(f, 277, 3, 1, 1);
        entry(f, 278, 3, 1, h);
        entry(f, 279, 4, 1, w * h * 2);
        f.putInt(0);
        int[] raw = new int[w * h];
        for (int i = 0; i < raw.length; i++) {
            // The values run from 1000 to 29000, all below 32768, so the signed short holds them
            // unchanged.
            raw[i] = 1000 + i * 4000;
            f.putShort((short) raw[i]);
        }
        ImageFileDirectory ifd = firstIfd(f.array());
        assertEquals(com.cytania.reader.tiff.type.PhotometricInterpretation.PI_CFA, ifd.get.photometricInterpretation());
        RawBayerProcessor p = new RawBayerProcessor(ifd.getIn(), ifd, ifd.byteOrder, null, null);
        // Process type 1 should hand over each raw 16-bit sample as it is.
        p.setProcessType(1);
        Collector c = new Collector();
        p.startProduction(c);
        assertArrayEquals(raw, c.argb);
        p.setProcessType(0);
        c = new Collector();
        p.startProduction(c);
        // Process type 0 uses the high byte as gray. raw[5] = 21000, and 21000 >> 8 = 82.
        int v = raw[5] >> 8;
        assertEquals(0xff000000 | v << 16 | v << 8 | v, c.argb[5]);
        assertEquals(ImageConsumer.STATICIMAGEDONE, c.status);
    }

    /**
     * Two rows of 5 ThunderScan coded 4-bit gray pixels: raw, run, 2-bit and 3-bit deltas.
     */
    @Test
    public void readsThunderScan() throws Exception {
        // The codes trace to the expected rows. Raw 3, then a run of 2, gives 3 3 3. The 2-bit
        // deltas 1, 3, 2 give +1, then -1, then no pixel. Raw 8, then the 3-bit deltas 2 and 5,
        // give 10 and 7, and a run of 2 gives 7 7.
        byte[] codes = {(byte) 0xC3, 0x02, (byte) (0x40 | 1 << 4 | 3 << 2 | 2),
                (byte) 0xC8, (byte) (0x80 | 2 << 3 | 5), 0x02};
        int[] gray = {3, 3, 3, 4, 3, 8, 10, 7, 7, 7};
        int n = 9;
        int data = 8 + 2 + n * 12 + 4;
        ByteBuffer f = ByteBuffer.allocate(data + codes.length).order(ByteOrder.LITTLE_ENDIAN);
        f.put((byte) 'I').put((byte) 'I').putShort((short) 42).putInt(8).putShort((short) n);
        entry(f, 256, 3, 1, 5);
        entry(f, 257, 3, 1, 2);
        entry(f, 258, 3, 1, 4);
        entry(f, 259, 3, 1, 32809);
        entry(f, 262, 3, 1, 1);
        entry(f, 273, 4, 1, data);
        entry(f, 277, 3, 1, 1);
        entry(f, 278, 3, 1, 2);
        entry(f, 279, 4, 1, codes.length);
        f.putInt(0);
        f.put(codes);
        int[] px = load(f.array());
        for (int i = 0; i < gray.length; i++) {
            // A 4-bit value times 17 spreads 0 to 15 over 0 to 255.
            int v = gray[i] * 17;
            assertEquals(0xff000000 | v << 16 | v << 8 | v, px[i]);
        }
    }

    /**
     * Writes one 12-byte directory entry. A single SHORT sits in the first half of the value
     * field, followed by a zero short. Any other case writes a 4-byte int, either the value itself
     * or an offset such as bpsAt.
     */
    static void entry(ByteBuffer f, int tag, int type, int count, int value) {
        f.putShort((short) tag).putShort((short) type).putInt(count);
        if (type == 3 && count == 1) {
            f.putShort((short) value).putShort((short) 0);
        } else {
            f.putInt(value);
        }
    }
}
