package com.cytania.reader.jpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.Cytania;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.jpeg.enc.DCT_Utils;
import com.cytania.reader.jpeg.enc.JiT2JpegConverter;
import com.cytania.reader.jpeg.enc.JpegWriter;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.SaveAsJpegOp;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UncheckedIOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Encodes with the project's DCT image and JPEG writer and reads the result back with javax.imageio.
 */
public class JpegWriterTest {

    static BufferedImage encodeAndRead(DCTImage image, int w, int h) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        JpegWriter.saveImage(new IOParameterBlock().setDestination(bos), image, w, h);
        BufferedImage back = ImageIO.read(new ByteArrayInputStream(bos.toByteArray()));
        assertEquals(w, back.getWidth());
        assertEquals(h, back.getHeight());
        return back;
    }

    static int maxError(BufferedImage a, BufferedImage b) {
        int err = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                int p = a.getRGB(x, y);
                int q = b.getRGB(x, y);
                for (int s = 0; s < 24; s += 8) {
                    err = Math.max(err, Math.abs(((p >> s) & 255) - ((q >> s) & 255)));
                }
            }
        }
        return err;
    }

    @Test
    public void colourImageRoundTrip() throws Exception {
        int w = 37, h = 21;
        BufferedImage src = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                src.setRGB(x, y, ((x * 6) << 16) | ((y * 10) << 8) | (100 + x + y));
            }
        }
        int[] pixels = src.getRGB(0, 0, w, h, null, 0, w);
        BufferedImage back = encodeAndRead(DCT_Utils.createImage(pixels, w, h, 0, w, 90), w, h);
        assertTrue("max error " + maxError(src, back), maxError(src, back) <= 12);
    }

    @Test
    public void lowerQualityGivesSmallerFile() throws Exception {
        int w = 32, h = 32;
        int[] pixels = JpegTestImages.pattern(w, h, BufferedImage.TYPE_INT_RGB).getRGB(0, 0, w, h, null, 0, w);
        ByteArrayOutputStream high = new ByteArrayOutputStream();
        JpegWriter.saveImage(new IOParameterBlock().setDestination(high), DCT_Utils.createImage(pixels, w, h, 0, w, 95), w, h);
        ByteArrayOutputStream low = new ByteArrayOutputStream();
        JpegWriter.saveImage(new IOParameterBlock().setDestination(low), DCT_Utils.createImage(pixels, w, h, 0, w, 10), w, h);
        assertTrue(low.size() < high.size());
    }

    @Test(expected = UncheckedIOException.class)
    public void saveAsJpegReportsAFailedWrite() {
        File target = new File(System.getProperty("java.io.tmpdir"), "no-such-directory/x.jpg");
        Cytania.saveAsJpeg(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), null, 80,
                new IOParameterBlock().setDestination(target));
    }

    @Test
    public void darkGreyKeepsItsLevelAtLowQuality() throws Exception {
        byte[] grey = new byte[8 * 8];
        Arrays.fill(grey, (byte) 100);
        BufferedImage back = encodeAndRead(DCT_Utils.createImage(grey, 8, 8, 0, 8, 10), 8, 8);
        assertEquals(100, back.getRaster().getSample(4, 4, 0), 3);
    }

    @Test
    public void lumaAddedToItselfWithTwoByTwoMcus() throws Exception {
        int[] pixels = new int[16 * 16];
        Arrays.fill(pixels, 0x8c8c8c);
        DCTImage image = DCT_Utils.createImage(pixels, 16, 16, 0, 16, 90);
        image.add(0, 0);
        assertEquals(152, encodeAndRead(image, 16, 16).getRGB(12, 12) & 0xFF, 3);
    }

    @Test
    public void copyOntoAnOverlappingPlace() throws Exception {
        byte[] grey = new byte[32 * 16];
        for (int i = 0; i < grey.length; i++) {
            grey[i] = (byte) (40 + 60 * (i % 32 / 8));
        }
        DCTImage image = DCT_Utils.createImage(grey, 32, 16, 0, 32, 90);
        image.setROI(0, 0, 3, 2);
        image.copy(1, 0, 1.0);
        BufferedImage back = encodeAndRead(image, 32, 16);
        int[] expected = {40, 40, 100, 160};
        for (int b = 0; b < 4; b++) {
            assertEquals(expected[b], back.getRaster().getSample(b * 8 + 4, 4, 0), 3);
        }
    }

    // one-component images, palette strips past the last tile row and tables kept apart from the image

    @Test
    public void compatibleImageOfAGreyImage() {
        DCTImage grey = DCT_Utils.createImage(new byte[64], 8, 8, 0, 8, 90);
        DCTImage image = grey.createCompatibleImage(20, 12);
        assertEquals(3, image.getImageWidth());
        assertEquals(2, image.getImageHeight());
        assertTrue(grey.isCompatibleDCTImage(image));
    }

    @Test
    public void greyPaletteStripPastTheLastTileRow() throws Exception {
        // 16x8 image of palette entry 1 (grey 200) in one tile, taken as a strip of 16 rows
        byte[] table = {0, 0, 0, (byte) 200, (byte) 200, (byte) 200};
        ColorInfo ci = new ColorInfoBuilder().setBitsPerSample(new int[]{8})
                .setColorTable(new ColorTable.ColorTableByte(8, table, 3)).setColorSpace(13).create();
        byte[] indices = new byte[16 * 8];
        Arrays.fill(indices, (byte) 1);
        TileInfo tile = new TileInfo(ci, new ChannelInfo[]{ChannelInfo.create("", indices, 8, 16, 8)}, 16, 8, 0, 0, 0, 0);
        DCTImage image = DCT_Utils.createImage(new TiledImage(new TileInfo[][]{{tile}}, ci), 0, 0, 16, 16, 90);
        assertEquals(200, encodeAndRead(image, 16, 16).getRaster().getSample(4, 4, 0), 3);
    }

    @Test
    public void abbreviatedImageReadWithItsTablesSavedApart() throws Exception {
        byte[] grey = new byte[16 * 16];
        Arrays.fill(grey, (byte) 100);
        DCTImage image = DCT_Utils.createImage(grey, 16, 16, 0, 16, 90);
        ByteArrayOutputStream tables = new ByteArrayOutputStream();
        JpegWriter.saveTables(tables, image);
        ByteArrayOutputStream abbreviated = new ByteArrayOutputStream();
        JpegWriter.saveImage(new IOParameterBlock().setDestination(abbreviated), new Marker[0], image, 16, 16, false, false);
        ByteArrayOutputStream full = new ByteArrayOutputStream();
        JiT2JpegConverter.writeTo(full, tables.toByteArray(), abbreviated.toByteArray());
        BufferedImage back = ImageIO.read(new ByteArrayInputStream(full.toByteArray()));
        assertEquals(100, back.getRaster().getSample(4, 4, 0), 3);
    }

    @Test
    public void tiledImageSavedStripAfterStrip() throws Exception {
        // 16x32 grey: rows 0-15 are 50, rows 16-31 are 200; the op encodes 16-row strips
        byte[] grey = new byte[16 * 32];
        Arrays.fill(grey, 16 * 16, grey.length, (byte) 200);
        Arrays.fill(grey, 0, 16 * 16, (byte) 50);
        ColorInfo ci = ColorInfo.getGreyscale();
        TileInfo tile = new TileInfo(ci, new ChannelInfo[]{ChannelInfo.create("", grey, 8, 16, 32)}, 16, 32, 0, 0, 0, 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new SaveAsJpegOp(new TiledImage(new TileInfo[][]{{tile}}, ci)).encodeImage(new IOParameterBlock().setDestination(out), new Marker[0], 90);
        BufferedImage back = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(50, back.getRaster().getSample(4, 8, 0), 3);
        assertEquals(200, back.getRaster().getSample(4, 24, 0), 3);
    }
}
