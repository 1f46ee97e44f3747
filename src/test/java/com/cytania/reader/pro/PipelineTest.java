package com.cytania.reader.pro;

import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IRectangle;
import com.cytania.java.geom.IntMatrix;
import com.cytania.java.util.Hashtable;
import com.cytania.reader.ArrayReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageReader;
import com.cytania.reader.ProgressEvent;
import com.cytania.reader.ProgressListener;
import com.cytania.reader.pro.color.ChromaticAdaptation;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.pro.color.ReferenceWhite;
import com.cytania.reader.pro.color.TileProcessorRegistry;
import com.cytania.reader.pro.color.WhitePoint;
import com.cytania.reader.pro.decoder.AWTImageDecoder;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.BlendOp;
import com.cytania.reader.pro.op.CachedColorConverter;
import com.cytania.reader.pro.op.ColorConvertOp;
import com.cytania.reader.pro.op.CreateAlphaOp;
import com.cytania.reader.pro.op.CreateImageOp;
import com.cytania.reader.pro.op.LoadOp2;
import com.cytania.reader.pro.op.SaveAsPngOp;
import com.cytania.reader.pro.options.AffineTransformOption;
import com.cytania.reader.pro.options.BlendOption;
import com.cytania.reader.pro.options.ConditionalRescaleOption;
import com.cytania.reader.pro.options.ColorConvertOption;
import com.cytania.reader.pro.options.ConvolveOption;
import com.cytania.reader.pro.options.CropOption;
import com.cytania.reader.pro.options.Graphics2DOption;
import com.cytania.reader.pro.options.GaussianFilterOption;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.MeanFilterOption;
import com.cytania.reader.pro.options.MedianFilterOption;
import com.cytania.reader.pro.options.RubberStampOption;
import com.cytania.reader.pro.options.ScaleOption;
import com.cytania.reader.pro.options.SimpleTransformOption;
import com.cytania.uio.bio.ByteArrayRandomAccessIO;
import org.junit.Test;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntBinaryOperator;
import java.util.zip.InflaterInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    /** grey w x h picture of samples f(x, y), in tiles of the given size (null: the decoder's own) */
    private static LoadOp2 grey(int w, int h, IDimension tiles, IntBinaryOperator f) throws Exception {
        byte[] d = new byte[w * h];
        for (int i = 0; i < d.length; i++) {
            d[i] = (byte) f.applyAsInt(i % w, i / w);
        }
        return new LoadOp2(new ArrayReader(w, h, d, false, 1), null, tiles);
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
    public void scalesToTheRequestedSizeAcrossTiles() throws Exception {
        // one colour stays one colour, also at the seam of the decoder's own tiles (64x1056)
        TiledImage scaled = apply(new ScaleOption(new IDimension(32, 1050)), grey(64, 2100, null, (x, y) -> 200));
        assertEquals(32, scaled.getImageBounds().width);
        assertEquals(1050, scaled.getImageBounds().height);
        for (int y = 0; y < 1050; y++) {
            for (int x = 0; x < 32; x++) {
                assertEquals(200, pixel(scaled, x, y, 1)[0]);
            }
        }
        // a gradient scaled in 16x16 tiles is the gradient scaled as one tile
        ScaleOption half = new ScaleOption(new IDimension(16, 16));
        TiledImage tiled = apply(half, grey(32, 32, new IDimension(16, 16), (x, y) -> 4 * x + 3 * y));
        TiledImage whole = apply(half, grey(32, 32, new IDimension(32, 32), (x, y) -> 4 * x + 3 * y));
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                assertEquals(pixel(whole, x, y, 1)[0], pixel(tiled, x, y, 1)[0]);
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

    @Test
    public void packsThePixelSamplesFirstHighest() {
        assertEquals(0x12AB34L, ColorInfo.getRGB(8).toLong(new int[]{0x12, 0xAB, 0x34}));
        assertEquals(0xF123L, ColorInfo.getARGB(4).toLong(new int[]{0xF, 1, 2, 3}));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAConversionNoProcessorOffers() throws Exception {
        // no colour processor converts RGB into Bayer data
        apply(new ColorConvertOption(ColorInfo.get(14, 8, false)), rgbImage(4, 4));
    }

    @Test
    public void convolvesWithTheKernelValues() throws Exception {
        // the identity kernel leaves the picture as it is, across the 4x4 tiles
        IntMatrix identity = new IntMatrix(1, 1);
        identity.set(1, 1, Integer.valueOf(1));
        TiledImage same = apply(new ConvolveOption(identity), grey(10, 6, new IDimension(4, 4), (x, y) -> x + 10 * y));
        for (int y = 0; y < 6; y++) {
            for (int x = 0; x < 10; x++) {
                assertEquals(x + 10 * y, pixel(same, x, y, 1)[0]);
            }
        }
        // middle row 1 2 1: (left + 2 centre + right) / 4 around a 200 at (4, 2) in 40, on a seam
        IntMatrix kernel = new IntMatrix(1, 1);
        kernel.set(0, 1, Integer.valueOf(1));
        kernel.set(1, 1, Integer.valueOf(2));
        kernel.set(2, 1, Integer.valueOf(1));
        TiledImage out = apply(new ConvolveOption(kernel), grey(10, 6, new IDimension(4, 4), (x, y) -> x == 4 && y == 2 ? 200 : 40));
        int[] row = new int[5];
        for (int x = 2; x < 7; x++) {
            row[x - 2] = pixel(out, x, 2, 1)[0];
        }
        assertArrayEquals(new int[]{40, 80, 120, 80, 40}, row);
        assertEquals(40, pixel(out, 4, 1, 1)[0]);
        assertEquals(40, pixel(out, 4, 3, 1)[0]);
    }

    @Test
    public void blursWithACentredGaussian() throws Exception {
        // horizontal, radius 1 and 2, over 100 with a 200 at (5, 2): the weights are
        // exp(-k^2 / (2 (r / pi)^2)) for |k| <= r, divided by their sum
        for (int r = 1; r <= 2; r++) {
            TiledImage g = apply(new GaussianFilterOption(r, GaussianFilterOption.TYPE_HORIZONTAL),
                    grey(10, 6, new IDimension(4, 4), (x, y) -> x == 5 && y == 2 ? 200 : 100));
            double sigsq = 2 * (r / Math.PI) * (r / Math.PI);
            double sum = 0;
            for (int k = -r; k <= r; k++) {
                sum += Math.exp(-k * k / sigsq);
            }
            for (int x = 2; x < 8; x++) {
                int k = x - 5;
                double expected = 100 + (Math.abs(k) <= r ? 100 * Math.exp(-k * k / sigsq) / sum : 0);
                assertEquals(expected, pixel(g, x, 2, 1)[0], 1.0);
            }
        }
    }

    @Test
    public void meansOverTheNeighboursInsideThePicture() throws Exception {
        // radius 1 over 100 with a 190 at (4, 2), in 4x4 tiles: the nine pixels around it get
        // (8 * 100 + 190) / 9 = 110, all others stay 100, the border too
        TiledImage m = apply(new MeanFilterOption(1), grey(10, 6, new IDimension(4, 4), (x, y) -> x == 4 && y == 2 ? 190 : 100));
        for (int y = 0; y < 6; y++) {
            for (int x = 0; x < 10; x++) {
                assertEquals(Math.abs(x - 4) <= 1 && Math.abs(y - 2) <= 1 ? 110 : 100, pixel(m, x, y, 1)[0]);
            }
        }
    }

    @Test
    public void takesTheMedianOfTheNeighbours() throws Exception {
        // radius 1 over x + 10 y with a 250 at (5, 2), in 4x4 tiles: inside the border each pixel
        // is the middle one of its nine neighbours
        IntBinaryOperator f = (x, y) -> x == 5 && y == 2 ? 250 : x + 10 * y;
        TiledImage m = apply(new MedianFilterOption(1), grey(10, 6, new IDimension(4, 4), f));
        int[] window = new int[9];
        for (int y = 1; y < 5; y++) {
            for (int x = 1; x < 9; x++) {
                for (int i = 0; i < 9; i++) {
                    window[i] = f.applyAsInt(x - 1 + i % 3, y - 1 + i / 3);
                }
                Arrays.sort(window);
                assertEquals(window[4], pixel(m, x, y, 1)[0]);
            }
        }
    }

    @Test
    public void blendsInMultiplyAndExclusionMode() throws Exception {
        // RGBA, opaque; blending the image with itself in multiply mode gives s * s / 256
        byte[] d = {(byte) 128, 64, (byte) 255, (byte) 255, 16, 0, (byte) 200, (byte) 255};
        LoadOp2 image = new LoadOp2(new ArrayReader(2, 1, d, false, 4), null, new IDimension(2, 1));
        TiledImage blended = apply(new BlendOption(BlendOp.BLEND_MODE_MULTIPLY), image);
        assertArrayEquals(new int[]{64, 16, 254, 255}, pixel(blended, 0, 0, 4));
        assertArrayEquals(new int[]{1, 0, 156, 255}, pixel(blended, 1, 0, 4));
        // exclusion b + s - 2bs of the image with itself: 2s - 2s * s / 256, truncated
        blended = apply(new BlendOption(BlendOp.BLEND_MODE_EXCLUSION), image);
        assertArrayEquals(new int[]{128, 96, 1, 255}, pixel(blended, 0, 0, 4));
        assertArrayEquals(new int[]{30, 0, 87, 255}, pixel(blended, 1, 0, 4));
    }

    @Test
    public void cropsRotatesAndMirrors() throws Exception {
        TiledImage crop = apply(new CropOption(new IRectangle(2, 1, 4, 3)), rgbImage(4, 4));
        assertEquals(4, crop.getImageBounds().width);
        assertEquals(3, crop.getImageBounds().height);
        assertArrayEquals(new int[]{20, 10, 200}, pixel(crop, crop.getImageBounds().x, crop.getImageBounds().y, 3));

        // rotate 90/180/270, mirror H/V of 40x30 in 16x16 tiles, whose last column and row of
        // tiles reach past the picture; each pixel (x, y) shows source pixel (sx, sy)
        for (int type = 1; type <= 5; type++) {
            TiledImage t = apply(new SimpleTransformOption(type), grey(40, 30, new IDimension(16, 16), (x, y) -> 5 * x + y));
            assertEquals(type == 1 || type == 3 ? 30 : 40, t.getImageBounds().width);
            for (int y = 0; y < t.getImageBounds().height; y++) {
                for (int x = 0; x < t.getImageBounds().width; x++) {
                    int sx = type == 1 ? 39 - y : type == 3 ? y : type == 5 ? x : 39 - x;
                    int sy = type == 1 ? x : type == 3 ? 29 - x : type == 4 ? y : 29 - y;
                    assertEquals(5 * sx + sy, pixel(t, x, y, 1)[0]);
                }
            }
        }
    }

    @Test
    public void convertsRgbToYccAndBack() throws Exception {
        // Y = .2989 R + .5866 G + .1145 B, Cb = .5647 (B - Y) + 128, Cr = .7132 (R - Y) + 128,
        // truncated; converted back for display within 2
        int[][] rgb = {{255, 0, 0}, {0, 0, 255}, {100, 150, 200}};
        int[][] ycc = {{76, 86, 255}, {29, 255, 108}, {140, 161, 100}};
        byte[] d = new byte[9];
        for (int i = 0; i < 9; i++) {
            d[i] = (byte) rgb[i / 3][i % 3];
        }
        TiledImage image = apply(new ColorConvertOption(ColorInfo.getYCC()), new LoadOp2(new ArrayReader(3, 1, d, false, 3), null, new IDimension(2, 1)));
        TiledImage back = ColorConvertOp.createFilter(image);
        for (int x = 0; x < 3; x++) {
            assertArrayEquals(ycc[x], pixel(image, x, 0, 3));
            for (int c = 0; c < 3; c++) {
                assertEquals(rgb[x][c], pixel(back, x, 0, 3)[c], 2);
            }
        }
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

    @Test
    public void turnsAndMovesByAnAffineTransform() throws Exception {
        // a quarter turn moved by (2, 3) puts the picture left of the origin; with nearest
        // sampling of whole pixels, pixel (x, y) shows source (y - 3, 2 - x), black past the source
        AffineTransform t = AffineTransform.getTranslateInstance(2, 3);
        t.quadrantRotate(1);
        TiledImage r = apply(new AffineTransformOption(t), grey(10, 6, new IDimension(4, 4), (x, y) -> 1 + 5 * x + y));
        ImageBounds b = r.getImageBounds();
        assertArrayEquals(new int[]{-4, 3, 6, 10}, new int[]{b.x, b.y, b.width, b.height});
        int[] p = new int[1];
        int checked = 0;
        for (int ty = b.minTileY; ty <= b.maxTileY; ty++) {
            for (int tx = b.minTileX; tx <= b.maxTileX; tx++) {
                TileInfo tile = r.getTile(tx, ty);
                for (int y = tile.y; y < Math.min(tile.y + tile.height, b.y + b.height); y++) {
                    for (int x = tile.x; x < Math.min(tile.x + tile.width, b.x + b.width); x++) {
                        tile.getPixel(x - tile.x, y - tile.y, p);
                        assertEquals(2 - x < 6 ? 1 + 5 * (y - 3) + 2 - x : 0, p[0]);
                        checked++;
                    }
                }
            }
        }
        assertEquals(60, checked);
    }

    @Test
    public void savesPngRowsUpToTheImageHeight() throws Exception {
        // 10x6 in 4x4 tiles: the IDAT data holds the 6 rows IHDR declares, each a filter byte and
        // 10 pixels of 8-bit samples, not the 8 rows of two tile rows
        ByteArrayRandomAccessIO out = new ByteArrayRandomAccessIO(100);
        new SaveAsPngOp(grey(10, 6, new IDimension(4, 4), (x, y) -> x)).encodeImage(new IOParameterBlock().setDestination(out));
        byte[] png = out.toByteArray();
        // signature and IHDR take 33 bytes, then come the IDAT's length and type
        InflaterInputStream rows = new InflaterInputStream(new ByteArrayInputStream(png, 41, png.length - 41));
        int n = 0;
        while (rows.read() >= 0) {
            n++;
        }
        int[] samplesPerPixel = {1, 0, 3, 1, 2, 0, 4};
        assertEquals(6 * (1 + 10 * samplesPerPixel[png[25]]), n);
    }

    @Test
    public void stampsAtTheGivenPlace() throws Exception {
        // a 4x4 stamp of 9s at (4, 4) over 1s, in 4x4 tiles
        TiledImage s = apply(new RubberStampOption(grey(4, 4, new IDimension(4, 4), (x, y) -> 9), 4, 4),
                grey(12, 8, new IDimension(4, 4), (x, y) -> 1));
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 12; x++) {
                assertEquals(x >= 4 && x < 8 && y >= 4 ? 9 : 1, pixel(s, x, y, 1)[0]);
            }
        }
    }

    @Test
    public void fillsShapesAndStrokesOutlines() throws Exception {
        Graphics2DOption option = new Graphics2DOption();
        Graphics2D g = option.graphics;
        g.setColor(Color.white);
        g.fill(new Rectangle(1, 1, 3, 3));
        g.draw(new Rectangle(4, 1, 3, 3));
        TiledImage drawn = apply(option, rgbImage(8, 6));
        assertArrayEquals(new int[]{255, 255, 255}, pixel(drawn, 2, 2, 3));
        assertArrayEquals(new int[]{255, 255, 255}, pixel(drawn, 4, 2, 3));
        assertArrayEquals(new int[]{50, 20, 200}, pixel(drawn, 5, 2, 3));
    }

    @Test
    public void showsABilevelTileInBlackAndWhite() {
        // 2x1 bilevel tile of pixels 0 and 1; 0 is black where white is not zero, also when the
        // display tile is used again for the next tile
        ColorInfo ci = ColorInfo.get(1, 1, false);
        ChannelInfo bits = ChannelInfo.create("", new byte[]{0x40}, 1, 2, 1);
        TileInfo bilevel = new TileInfo(ci, new ChannelInfo[]{bits}, 2, 1, 0, 0, 0, 0);
        DisplayTile tile = DisplayTile.create(bilevel);
        assertArrayEquals(new byte[]{0, (byte) 0xFF}, (byte[]) tile.getPixelData());
        tile.setTile(bilevel);
        assertArrayEquals(new byte[]{0, (byte) 0xFF}, (byte[]) tile.getPixelData());
    }

    @Test
    public void adaptsTheSourceWhiteToTheTargetWhite() {
        // Bradford from D50 to D65: the D50 white comes out as the D65 white
        ReferenceWhite d50 = new ReferenceWhite(WhitePoint.D50);
        ReferenceWhite d65 = new ReferenceWhite(WhitePoint.D65);
        float[] out = new float[3];
        new ChromaticAdaptation(ChromaticAdaptation.TYPE_BRADFORD, d50, d65).convert((float) d50.Xn, (float) d50.Yn, (float) d50.Zn, out);
        assertArrayEquals(new float[]{(float) d65.Xn, (float) d65.Yn, (float) d65.Zn}, out, 1e-4f);
    }

    @Test
    public void looksUpEachEntryOfAnIntPalette() throws Exception {
        // palette of ARGB ints as the Targa reader makes it; indices 0 and 1 turned into RGB
        ColorTable table = new ColorTable.ColorTableInt(8, new int[]{0xFF000000, 0xFF102030}, new int[]{2, 1, 0, 3});
        ColorInfo ci = new ColorInfoBuilder().setBitsPerSample(new int[]{8}).setColorTable(table).setColorSpace(13).create();
        TiledImage rgb = apply(new ColorConvertOption(ColorInfo.getDefault()), image(ci, new int[]{0, 1}));
        assertArrayEquals(new int[]{0x10, 0x20, 0x30}, pixel(rgb, 1, 0, 3));
    }

    @Test
    public void makesAColourModelOfEveryPaletteEntry() {
        // two entries, black and 0x102030, as ARGB ints and as three planes
        ColorTable[] tables = {new ColorTable.ColorTableInt(8, new int[]{0xFF000000, 0xFF102030}, new int[]{2, 1, 0, 3}),
                new ColorTable.ColorTableByte3(8, new byte[][]{{0, 0x10}, {0, 0x20}, {0, 0x30}}, 3)};
        for (ColorTable table : tables) {
            IndexColorModel model = table.getIndexColorModel();
            assertEquals(2, model.getMapSize());
            assertEquals(0xFF102030, model.getRGB(1));
        }
    }

    @Test
    public void dithersGreyByErrorDiffusion() throws Exception {
        // a half grey row turns into alternating black and white: 128 is not above the threshold
        // 128, its error 128 gives 7/16 (56) to the next pixel, which goes white, and so on
        Hashtable hints = new Hashtable();
        hints.put(TileProcessorRegistry.GREY_TO_BINARY_TYPE_KEY, TileProcessorRegistry.GREY_TO_BINARY_TYPE_LS);
        hints.put(TileProcessorRegistry.THRESHOLD, Integer.valueOf(128));
        hints.put(TileProcessorRegistry.WIDTH, Integer.valueOf(8));
        TiledImage binary = apply(new ColorConvertOption(ColorInfo.get(1, 1, false), hints), grey(8, 1, new IDimension(8, 1), (x, y) -> 128));
        int[] row = new int[8];
        for (int x = 0; x < 8; x++) {
            row[x] = pixel(binary, x, 0, 1)[0];
        }
        assertArrayEquals(new int[]{0, 1, 0, 1, 0, 1, 0, 1}, row);
    }

    @Test
    public void loadsTheTilesOfAnAwtImageFromTheirPlace() throws Exception {
        // 3x3 picture whose alpha is 10x + y, in 2x2 tiles, the last ones reaching past it (with
        // the emptied channel names all four samples go to channel 0, alpha last)
        BufferedImage picture = new BufferedImage(3, 3, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                picture.setRGB(x, y, (10 * x + y) << 24);
            }
        }
        LoadOp2 image = new LoadOp2(new AWTImageDecoder.AWTImageReader(picture), null, new IDimension(2, 2));
        assertEquals(21, pixel(image, 2, 1, 4)[0]);
        assertEquals(22, pixel(image, 2, 2, 4)[0]);
    }

    @Test
    public void convertsEachColourAgainAfterAnother() {
        CachedColorConverter c = new CachedColorConverter(1) {
            protected float[] convert(int[] values) {
                return new float[]{values[0] + 1};
            }
        };
        for (int v : new int[]{0, 5, 0, 5}) {
            assertEquals(v + 1, c.get(new int[]{v})[0], 0);
        }
    }

    @Test
    public void cropsEachTileFromTheSourceTilesUnderIt() throws Exception {
        // 8x6 in 2x2 tiles cropped to (1, 1, 6, 4): the crop's tile at (5, 3) lies on source tiles (2..3, 1..2)
        TiledImage crop = apply(new CropOption(new IRectangle(1, 1, 6, 4)), rgbImage(2, 2));
        assertArrayEquals(new int[]{50, 30, 200}, pixel(crop, 5, 3, 3));
        assertArrayEquals(new int[]{60, 40, 200}, pixel(crop, 6, 4, 3));
    }

    @Test
    public void blendsCmykInLuminosityModeFromBothImages() {
        // onto the grey second image goes the luminosity of the first:
        // .3 C + .59 M + .11 Y = .3 * 250 = 75 in each of C, M and Y
        TiledImage first = image(ColorInfo.getCMYK(), new int[]{250}, new int[]{0}, new int[]{0}, new int[]{0});
        TiledImage second = image(ColorInfo.getCMYK(), new int[]{200}, new int[]{200}, new int[]{200}, new int[]{0});
        int[] p = pixel(new BlendOp(BlendOp.BLEND_MODE_LUMINOSITY, first, second), 0, 0, 4);
        for (int c = 0; c < 3; c++) {
            assertEquals(75, p[c], 1);
        }
    }

    @Test
    public void addsAnOpaqueAlphaTo32BitSamples() {
        // a colour space without colour names, so the source has no alpha channel
        ColorInfo ci = new ColorInfoBuilder().setColorSpace(0).setBitsPerSample(new int[]{32}).create();
        ChannelInfo[] channels = {ChannelInfo.create("", new int[]{5}, 32, 1, 1)};
        TiledImage source = new TiledImage(new TileInfo[][]{{new TileInfo(ci, channels, 1, 1, 0, 0, 0, 0)}}, ci);
        CreateAlphaOp withAlpha = new CreateAlphaOp(source);
        assertTrue(withAlpha.getColorInfo().hasAlpha());
        assertArrayEquals(new int[]{5, 0xFFFFFFFF}, pixel(withAlpha, 0, 0, 2));
    }

    @Test
    public void blendsRgbInHueModeKeepingTheSecondImagesSaturationAndLuminosity() {
        // the hue of the red first image onto the grey second image leaves it grey at 180
        TiledImage first = image(ColorInfo.getRGB(8), new int[]{200}, new int[]{50}, new int[]{50});
        TiledImage second = image(ColorInfo.getRGB(8), new int[]{180}, new int[]{180}, new int[]{180});
        int[] p = pixel(new BlendOp(BlendOp.BLEND_MODE_HUE, first, second), 0, 0, 3);
        for (int c = 0; c < 3; c++) {
            assertEquals(180, p[c], 1);
        }
    }
}
