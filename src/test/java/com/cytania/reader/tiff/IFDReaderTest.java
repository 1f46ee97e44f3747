package com.cytania.reader.tiff;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.DecoderUtils;
import com.cytania.reader.pro.decoder.ImageDecoder2;
import com.cytania.reader.pro.op.LoadOp2;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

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

    /** every pixel of a 40x35 picture in 16x16 tiles, read through LoadOp2 (the last tile column is cut at 40) */
    static void assertReadsTiled(BufferedImage img) throws Exception {
        LoadOp2 image = new LoadOp2(new IFDReader(TiffLoaderTest.firstIfd(TiffLoaderTest.write(img, null, 16))), null);
        int[] p = new int[1];
        for (int y = 0; y < 35; y++) {
            for (int x = 0; x < 40; x++) {
                image.getPixel(x, y, p);
                assertEquals(x + "," + y, img.getRaster().getSample(x, y, 0), p[0]);
            }
        }
    }

    /** grey samples are unpacked tile by tile: the cut-off columns are read past, not left in the stream */
    @Test
    public void readsTiledGreyUpToTheCutTiles() throws Exception {
        BufferedImage grey = new BufferedImage(40, 35, BufferedImage.TYPE_BYTE_GRAY);
        BufferedImage grey16 = new BufferedImage(40, 35, BufferedImage.TYPE_USHORT_GRAY);
        for (int y = 0; y < 35; y++) {
            for (int x = 0; x < 40; x++) {
                grey.getRaster().setSample(x, y, 0, 5 * x + 2 * y);
                grey16.getRaster().setSample(x, y, 0, 1000 * x + 7 * y);
            }
        }
        assertReadsTiled(grey);
        assertReadsTiled(grey16);
    }

    /** bilevel tiles are copied as bytes into rows of whole bytes: the last tile column stops at the row's end */
    @Test
    public void readsTiledBilevelUpToTheCutTiles() throws Exception {
        BufferedImage bits = new BufferedImage(36, 35, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < 35; y++) {
            for (int x = 0; x < 36; x++) {
                bits.getRaster().setSample(x, y, 0, (x * y + x) % 3 == 0 ? 1 : 0);
            }
        }
        ImageFileDirectory ifd = TiffLoaderTest.firstIfd(TiffLoaderTest.write(bits, null, 16));
        ImageDecoder2 d = (ImageDecoder2) new IFDReader(ifd).createDecoder(new IRectangle(0, 0, 36, 35));
        assertArrayEquals(((DataBufferByte) bits.getRaster().getDataBuffer()).getData(),
                DecoderUtils.readTiled_1B(d, 0, 0, 36, 35, false, 1)[0]);
    }
}
