package com.cytania.reader.tiff;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.DecoderUtils;
import com.cytania.reader.pro.decoder.ImageDecoder2;
import com.cytania.reader.pro.op.LoadOp2;
import org.junit.Test;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The generation B read path behind the key check of ImageFile (which TiffFile and the
 * ImageProcOptions of a reader run): a directory's IFDReader hands out the strip and tile decoder.
 */
public class IFDReaderTest {

    @Test
    public void decodesStripsOfEachCompression() throws Exception {
        BufferedImage img = TiffLoaderTest.rgbImage(37, 29);
        for (String c : new String[]{null, "LZW", "PackBits", "Deflate"}) {
            ImageFileDirectory ifd = TiffLoaderTest.firstIfd(TiffLoaderTest.write(img, c, 0));
            TiffDecoder d = (TiffDecoder) new IFDReader(ifd).createDecoder(new IRectangle(0, 0, 37, 29));
            int rows = 0;
            for (int s = 0; s < d.stripsPerImage; s++) {
                ImageDecoder2.Strip strip = d.getStrip(s);
                for (int y = s * d.rowsPerStrip; y < Math.min(29, (s + 1) * d.rowsPerStrip); y++, rows++) {
                    byte[] row = strip.getRow(y, d.getScanline());
                    for (int x = 0; x < 37; x++) {
                        int rgb = (row[3 * x] & 0xff) << 16 | (row[3 * x + 1] & 0xff) << 8 | (row[3 * x + 2] & 0xff);
                        assertEquals(c + " " + x + "," + y, img.getRGB(x, y) & 0xffffff, rgb);
                    }
                }
            }
            assertEquals(29, rows);
        }
    }

    @Test
    public void decoderCoversTheRequestedRegion() throws Exception {
        ImageFileDirectory ifd = TiffLoaderTest.firstIfd(TiffLoaderTest.write(TiffLoaderTest.rgbImage(40, 30), null, 0));
        TiffDecoder d = (TiffDecoder) new IFDReader(ifd).createDecoder(new IRectangle(3, 11, 20, 9));
        assertEquals(3, d.x);
        assertEquals(11, d.y);
        assertEquals(20, d.width);
        assertEquals(9, d.height);
    }

    /** a TIFF colour map holds all reds, then all greens, then all blues */
    @Test
    public void paletteEntriesComeFromTheColourMapPlanes() throws Exception {
        IndexColorModel cm = TiffLoaderTest.palette16();
        ImageFileDirectory ifd = TiffLoaderTest.firstIfd(TiffLoaderTest.write(
                new BufferedImage(3, 2, BufferedImage.TYPE_BYTE_BINARY, cm), null, 0));
        for (int i = 0; i < 16; i++) {
            assertEquals(cm.getRGB(i), ifd.getImageInfo().colorInfo.colorTable.getRGB(i));
        }
    }

    /** every sample of the region (8,5) 30x28 of a 40x35 picture in 16x16 tiles, loaded through LoadOp2 */
    static void assertReadsRegion(BufferedImage img) throws Exception {
        LoadOp2 image = new LoadOp2(new IFDReader(TiffLoaderTest.firstIfd(TiffLoaderTest.write(img, null, 16))),
                new IRectangle(8, 5, 30, 28));
        int[] p = new int[img.getRaster().getNumBands()];
        for (int y = 5; y < 33; y++) {
            for (int x = 8; x < 38; x++) {
                image.getPixel(x, y, p);
                assertArrayEquals(x + "," + y, img.getRaster().getPixel(x, y, (int[]) null), p);
            }
        }
    }

    /**
     * a region that starts inside a tile takes each tile from its own place, to the region's last tile; the samples
     * of the columns cut off at its edges are read past, and bilevel rows stop at the region's last byte
     */
    @Test
    public void readsTiledRegionFromInsideATile() throws Exception {
        BufferedImage grey = new BufferedImage(40, 35, BufferedImage.TYPE_BYTE_GRAY);
        BufferedImage grey16 = new BufferedImage(40, 35, BufferedImage.TYPE_USHORT_GRAY);
        BufferedImage rgb48 = new BufferedImage(new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false,
                Transparency.OPAQUE, DataBuffer.TYPE_USHORT), Raster.createInterleavedRaster(DataBuffer.TYPE_USHORT, 40, 35, 3, null), false, null);
        BufferedImage bits = new BufferedImage(40, 35, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < 35; y++) {
            for (int x = 0; x < 40; x++) {
                grey.getRaster().setSample(x, y, 0, 5 * x + 2 * y);
                grey16.getRaster().setSample(x, y, 0, 1000 * x + 7 * y);
                rgb48.getRaster().setPixel(x, y, new int[]{1000 * x + 7 * y, 900 * y + x, 1500 * (x ^ y)});
                bits.getRaster().setSample(x, y, 0, (x * y + x) % 3 == 0 ? 1 : 0);
            }
        }
        assertReadsRegion(grey);
        assertReadsRegion(grey16);
        assertReadsRegion(TiffLoaderTest.rgbImage(40, 35));
        assertReadsRegion(rgb48);
        // bilevel rows are copied as whole bytes: the region's x of 8 starts at the second byte of each row
        ImageDecoder2 d = (ImageDecoder2) new IFDReader(TiffLoaderTest.firstIfd(TiffLoaderTest.write(bits, null, 16)))
                .createDecoder(new IRectangle(8, 5, 30, 28));
        byte[] packed = ((DataBufferByte) bits.getRaster().getDataBuffer()).getData();
        byte[] region = new byte[28 * 4];
        for (int y = 0; y < 28; y++) {
            System.arraycopy(packed, (y + 5) * 5 + 1, region, y * 4, 4);
        }
        assertArrayEquals(region, DecoderUtils.readTiled_1B(d, 8, 5, 30, 28, false, 1)[0]);
    }

    /** LoadOp2 cuts 3320 rows into tiles of 1112: the last one reaches past the last 256-row tile, which is not read */
    @Test
    public void readsTiledUpToTheLastTileOfATallPicture() throws Exception {
        BufferedImage grey = new BufferedImage(16, 3320, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < 3320; y++) {
            for (int x = 0; x < 16; x++) {
                grey.getRaster().setSample(x, y, 0, (5 * x + 3 * y) & 0xff);
            }
        }
        LoadOp2 image = new LoadOp2(new IFDReader(TiffLoaderTest.firstIfd(TiffLoaderTest.write(grey, null, 256))), null);
        int[] p = new int[1];
        for (int y = 0; y < 3320; y++) {
            for (int x = 0; x < 16; x++) {
                image.getPixel(x, y, p);
                assertEquals(x + "," + y, grey.getRaster().getSample(x, y, 0), p[0]);
            }
        }
    }
}
