package com.cytania.reader.tiff;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.ImageDecoder2;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

import static org.junit.Assert.assertEquals;

/**
 * The generation B read path behind the key check of ImageFile (which TiffFile and the
 * ImageProcOptions of a reader run): a directory's IFDReader hands out the strip decoder.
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
        byte[] r = new byte[16], g = new byte[16], b = new byte[16];
        for (int i = 0; i < 16; i++) {
            r[i] = (byte) (i * 16);
            g[i] = (byte) (255 - i * 16);
            b[i] = (byte) (i * 5);
        }
        IndexColorModel cm = new IndexColorModel(4, 16, r, g, b);
        ImageFileDirectory ifd = TiffLoaderTest.firstIfd(TiffLoaderTest.write(
                new BufferedImage(3, 2, BufferedImage.TYPE_BYTE_BINARY, cm), null, 0));
        for (int i = 0; i < 16; i++) {
            assertEquals(cm.getRGB(i), ifd.getImageInfo().colorInfo.colorTable.getRGB(i));
        }
    }
}
