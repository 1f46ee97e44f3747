package com.cytania.reader.pro;

import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IRectangle;
import com.cytania.java.geom.IntMatrix;
import com.cytania.reader.ArrayReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.ProgressEvent;
import com.cytania.reader.ProgressListener;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.BlendOp;
import com.cytania.reader.pro.op.ColorConvertOp;
import com.cytania.reader.pro.op.CreateImageOp;
import com.cytania.reader.pro.op.LoadOp2;
import com.cytania.reader.pro.options.BlendOption;
import com.cytania.reader.pro.options.ConditionalRescaleOption;
import com.cytania.reader.pro.options.ColorConvertOption;
import com.cytania.reader.pro.options.ConvolveOption;
import com.cytania.reader.pro.options.CropOption;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.ScaleOption;
import com.cytania.reader.pro.options.SimpleTransformOption;
import org.junit.Test;

import java.awt.image.Raster;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The read pipeline behind the licence gate: an ArrayReader image loaded by LoadOp2 in tiles, then
 * one processing option applied the way SerialProcessor applies it (option → unit → op).
 * (SerialProcOptions itself cannot be built here: its ImageFile runs the key check.)
 */
public class PipelineTest {

    /** 8x6 RGB, R = 10x, G = 10y, B = 200, in tiles of the given size */
    private static LoadOp2 rgbImage(int tileWidth, int tileHeight) throws Exception {
        int w = 8, h = 6;
        byte[] d = new byte[w * h * 3];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = (y * w + x) * 3;
                d[i] = (byte) (10 * x);
                d[i + 1] = (byte) (10 * y);
                d[i + 2] = (byte) 200;
            }
        }
        return new LoadOp2(new ArrayReader(w, h, d, false, 3), null, new IDimension(tileWidth, tileHeight));
    }

    private static TiledImage apply(IProcOption option, TiledImage image) {
        return option.createUnit().process(option, image);
    }

    private static int[] pixel(TiledImage image, int x, int y, int channels) {
        int[] p = new int[channels];
        image.getPixel(x, y, p);
        return p;
    }

    @Test
    public void loadsTilesFromTheReader() throws Exception {
        LoadOp2 image = rgbImage(4, 4);
        assertEquals(8, image.getImageBounds().width);
        assertArrayEquals(new int[]{50, 30, 200}, pixel(image, 5, 3, 3));
        assertArrayEquals(new int[]{70, 50, 200}, pixel(image, 7, 5, 3));
    }

    @Test
    public void scalesToTheRequestedSize() throws Exception {
        // resampling works tile by tile, so the image is loaded as one tile
        TiledImage scaled = apply(new ScaleOption(new IDimension(4, 3)), rgbImage(8, 6));
        assertEquals(4, scaled.getImageBounds().width);
        assertEquals(3, scaled.getImageBounds().height);
        // a constant channel stays constant
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 4; x++) {
                assertEquals(200, pixel(scaled, x, y, 3)[2]);
            }
        }
    }

    @Test
    public void convertsRgbToGrey() throws Exception {
        byte[] d = {0, 0, 0, (byte) 255, (byte) 255, (byte) 255, 100, 100, 100, (byte) 180, (byte) 180, (byte) 180};
        LoadOp2 image = new LoadOp2(new ArrayReader(4, 1, d, false, 3), null, new IDimension(2, 1));
        TiledImage grey = apply(new ColorConvertOption(ColorInfo.getGreyscale()), image);
        assertEquals(12, grey.getColorInfo().colorSpace);
        assertEquals(0, pixel(grey, 0, 0, 1)[0]);
        assertEquals(255, pixel(grey, 1, 0, 1)[0]);
        assertEquals(100, pixel(grey, 2, 0, 1)[0]);
        assertEquals(180, pixel(grey, 3, 0, 1)[0]);
    }

    /** one-row image made of one tile, one array of samples per channel */
    private static TiledImage image(ColorInfo ci, int[]... planes) {
        int[] c = planes[0];
        ChannelInfo[] channels = new ChannelInfo[planes.length];
        for (int i = 0; i < planes.length; i++) {
            byte[] b = new byte[planes[i].length];
            for (int j = 0; j < b.length; j++) {
                b[j] = (byte) planes[i][j];
            }
            channels[i] = ChannelInfo.create("", b, 8, b.length, 1);
        }
        TileInfo tile = new TileInfo(ci, channels, c.length, 1, 0, 0, 0, 0);
        return new TiledImage(new TileInfo[][]{{tile}}, ci);
    }

    @Test
    public void convertsCmykToRgb() {
        // an image without JPEG properties reads "" for them; with the emptied property names
        // this selects the inverted CMYK branch: R = C + K - 255 (clamped), likewise G and B
        TiledImage rgb = apply(new ColorConvertOption(ColorInfo.getDefault()),
                image(ColorInfo.getCMYK(), new int[]{200, 255}, new int[]{100, 0}, new int[]{255, 10}, new int[]{100, 255}));
        assertEquals(9, rgb.getColorInfo().colorSpace);
        assertArrayEquals(new int[]{45, 0, 100}, pixel(rgb, 0, 0, 3));
        assertArrayEquals(new int[]{255, 0, 10}, pixel(rgb, 1, 0, 3));
    }

    @Test
    public void convertsYccToRgbForDisplay() {
        // the filter every rendered image passes: YCbCr with chroma centred at 128
        TiledImage rgb = ColorConvertOp.createFilter(image(ColorInfo.getYCC(), new int[]{100, 100}, new int[]{128, 128}, new int[]{128, 200}));
        assertEquals(9, rgb.getColorInfo().colorSpace);
        assertArrayEquals(new int[]{100, 100, 100}, pixel(rgb, 0, 0, 3));
        // R = Y + 1.402 (Cr - 128), G = Y - 0.714136 (Cr - 128), truncated
        assertArrayEquals(new int[]{200, 48, 100}, pixel(rgb, 1, 0, 3));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAConversionNoProcessorOffers() throws Exception {
        // no colour processor converts RGB into Bayer data
        apply(new ColorConvertOption(ColorInfo.get(14, 8, false)), rgbImage(4, 4));
    }

    @Test
    public void convolvesWithTheKernelWidth() throws Exception {
        // one grey row 0, 30, 60, ..., 210 in one tile; the convolution averages each sample with
        // the following ones over the kernel width (3), within the tile
        byte[] d = new byte[8];
        for (int i = 0; i < 8; i++) {
            d[i] = (byte) (30 * i);
        }
        LoadOp2 image = new LoadOp2(new ArrayReader(8, 1, d, false, 1), null, new IDimension(8, 1));
        IntMatrix kernel = new IntMatrix(1, 1);
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 3; y++) {
                kernel.set(x, y, Integer.valueOf(1));
            }
        }
        TiledImage out = apply(new ConvolveOption(kernel), image);
        int[] row = new int[8];
        for (int x = 0; x < 8; x++) {
            row[x] = pixel(out, x, 0, 1)[0];
        }
        assertArrayEquals(new int[]{30, 60, 90, 120, 150, 180, 195, 210}, row);
    }

    @Test
    public void multipliesInBlendMode() throws Exception {
        // RGBA, opaque; blending the image with itself in multiply mode gives s * s / 256
        byte[] d = {(byte) 128, 64, (byte) 255, (byte) 255, 16, 0, (byte) 200, (byte) 255};
        LoadOp2 image = new LoadOp2(new ArrayReader(2, 1, d, false, 4), null, new IDimension(2, 1));
        TiledImage blended = apply(new BlendOption(BlendOp.BLEND_MODE_MULTIPLY), image);
        assertArrayEquals(new int[]{64, 16, 254, 255}, pixel(blended, 0, 0, 4));
        assertArrayEquals(new int[]{1, 0, 156, 255}, pixel(blended, 1, 0, 4));
    }

    @Test
    public void cropsRotatesAndMirrors() throws Exception {
        TiledImage crop = apply(new CropOption(new IRectangle(2, 1, 4, 3)), rgbImage(4, 4));
        assertEquals(4, crop.getImageBounds().width);
        assertEquals(3, crop.getImageBounds().height);
        assertArrayEquals(new int[]{20, 10, 200}, pixel(crop, crop.getImageBounds().x, crop.getImageBounds().y, 3));

        // tiles are turned as a whole, so the image is one tile here
        TiledImage rotated = apply(new SimpleTransformOption(SimpleTransformOption.ROTATE_90), rgbImage(8, 6));
        assertEquals(6, rotated.getImageBounds().width);
        assertEquals(8, rotated.getImageBounds().height);
        assertArrayEquals(new int[]{70, 0, 200}, pixel(rotated, 0, 0, 3));
        assertArrayEquals(new int[]{0, 50, 200}, pixel(rotated, 5, 7, 3));

        TiledImage mirrored = apply(new SimpleTransformOption(SimpleTransformOption.HORIZONTAL_MIRROR), rgbImage(4, 4));
        assertArrayEquals(new int[]{70, 0, 200}, pixel(mirrored, 0, 0, 3));
        assertArrayEquals(new int[]{0, 50, 200}, pixel(mirrored, 7, 5, 3));
    }

    @Test
    public void rendersTheTilesIntoARasterReportingProgress() throws Exception {
        final List<Integer> progress = new ArrayList<Integer>();
        ProgressListener listener = new ProgressListener() {
            public void imageProgress(ProgressEvent event) {
                progress.add(Integer.valueOf(event.progress));
            }
        };
        Raster raster = new CreateImageOp(rgbImage(4, 6), listener).getRaster();
        assertEquals(8, raster.getWidth());
        assertEquals(6, raster.getHeight());
        // (only band 0 is checked: with the emptied channel names every image counts as having
        // alpha, and the band selection by name then repeats channel 0)
        assertEquals(50, raster.getSample(5, 3, 0));
        assertEquals(Arrays.asList(Integer.valueOf(50), Integer.valueOf(100)), progress);
    }

    /** 1x1 16-bit grey image holding 0xABCD, with the reader's byte order property */
    private static TiledImage grey16(boolean bigEndian) {
        ColorInfo ci = ColorInfo.getGreyscale(16);
        ChannelInfo channel = ChannelInfo.create("", new short[]{(short) 0xABCD}, 16, 1, 1);
        TiledImage image = new TiledImage(new TileInfo[][]{{new TileInfo(ci, new ChannelInfo[]{channel}, 1, 1, 0, 0, 0, 0)}}, ci);
        image.setProperty(ImageReader.BIG_ENDIAN, Boolean.toString(bigEndian));
        return image;
    }

    @Test
    public void rescalesTo8BitsByTheReadersByteOrder() {
        assertEquals(0xAB, pixel(apply(new ConditionalRescaleOption(), grey16(true)), 0, 0, 1)[0]);
        assertEquals(0xCD, pixel(apply(new ConditionalRescaleOption(), grey16(false)), 0, 0, 1)[0]);
    }
}
