/*
 * Presents a TiledImage as a java.awt RenderedImage. The constructor reads the source's bounds and
 * colour info once and builds one SampleModel and one ColorModel, which every raster it creates
 * shares. Size and tile-grid queries are answered directly from the ImageBounds. getTile, getData
 * and copyData fetch TileInfo objects from the source and wrap their primitive arrays in a
 * DataBuffer and raster placed at the tile's origin. The colour model's pixel size chooses the
 * buffer type, so it must agree with the source's bits per pixel.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

public class ToRenderedImageOp implements RenderedImage {
    TiledImage source;
    /**
     * Read by the sample model builder and by every geometry getter, so it must be set before
     * createSampleModel runs.
     */
    ImageBounds bounds;
    /**
     * Built once for the tile size and reused by every raster created from a tile.
     */
    SampleModel sampleModel;
    ColorModel colorModel;
    private static final String errorPrefix = "".intern();

    public ToRenderedImageOp(TiledImage source) {
        this.source = source;
        // Assigned before the sample model is built, because createSampleModel reads the tile
        // width and height from these bounds.
        this.bounds = source.getImageBounds();
        sampleModel = createSampleModel(source.getColorInfo().bitsPerPixel);
        colorModel = createColorModel(source.getColorInfo());
    }

    /**
     * Picks a colour model from the numeric colour space code; any code not listed here yields
     * null.
     */
    static ColorModel createColorModel(ColorInfo col) {
        switch (col.colorSpace) {
            case 13:
                return createIndexColorModel(col.colorTable);
            case 1:
                // Uses a two-entry grey palette whose order depends on whiteIsZero.
                return createBilevelColorModel(col.whiteIsZero);
            case 12:
            case 14:
                return new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY),
                        col.getBitsPerSample(),
                        col.hasAlpha(),
                        false,
                        Transparency.OPAQUE,
                        col.bitsPerPixel > 8 ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_BYTE);
            case 9:
                if (col.hasAlpha()) {
                    // Builds a four-mask packed model when alpha is present and a three-mask one
                    // otherwise, with masks from computeBandMasks.
                    int[] masks = computeBandMasks(col.getBitsPerSample());
                    return new DirectColorModel(col.bitsPerPixel, masks[0], masks[1], masks[2], masks[3]);
                }
                int[] masks = computeBandMasks(col.getBitsPerSample());
                return new DirectColorModel(col.bitsPerPixel, masks[0], masks[1], masks[2]);
        }
        return null;
    }

    static IndexColorModel createBilevelColorModel(boolean whiteIsZero) {
        // Without whiteIsZero, index 0 is black and index 1 is white; with it, the array becomes
        // {255, 0}, so index 0 is white.
        byte[] array = {0, (byte) 255};
        if (whiteIsZero) {
            array = new byte[2];
            array[0] = (byte) 255;
        }
        // The same array serves as red, green and blue, so both entries are greys.
        return new IndexColorModel(1, 2, array, array, array);
    }

    static IndexColorModel createIndexColorModel(ColorTable cm) {
        int numSamples = cm.getBitsPerSample();
        // Entry count is the table's data size divided by samples per pixel, e.g. 768 / 3 = 256
        // colours.
        int numColors = cm.getDataSize() / cm.samplesPerPixel;
        byte[] r = new byte[numColors];
        byte[] g = new byte[numColors];
        byte[] b = new byte[numColors];
        if (numSamples == 8) {

            for (int i = 0; i < numColors; i++) {
                r[i] = (byte) cm.getRed(i);
                g[i] = (byte) cm.getGreen(i);
                b[i] = (byte) cm.getBlue(i);
            }
        } else if (numSamples == 16) {
            for (int i = 0; i < numColors; i++) {
                // Sixteen-bit entries keep only their high byte, e.g. 0xABCD becomes 0xAB.
                r[i] = (byte) ((cm.getRed(i) >> 8) & 0xff);
                g[i] = (byte) ((cm.getGreen(i) >> 8) & 0xff);
                b[i] = (byte) ((cm.getBlue(i) >> 8) & 0xff);
            }
        }

        // Palette bit depth comes from the table's bits field, not from the sample width.
        return new IndexColorModel(cm.bits, numColors, r, g, b);
    }

    /**
     * Computes bit masks for packed bands
     *
     * @param bitsPerSample bits of each band
     * @return bit masks, one per band, each shifted past the bands before it
     */
    static int[] computeBandMasks(int[] bitsPerSample) {
        int[] masks = new int[bitsPerSample.length];
        for (int i = 0; i < masks.length; i++) {
            // Each band first gets a mask of its own width at bit 0, e.g. {5, 6, 5} gives {31, 63,
            // 31}.
            masks[i] = (1 << bitsPerSample[i]) - 1;
        }
        // Pass x shifts every band from x onward past band x-1; for {5, 6, 5} this gives {31,
        // 2016, 992}, then {31, 2016, 63488}, i.e. 0x1F, 0x7E0, 0xF800, with band 0 in the lowest
        // bits.
        for (int x = 1; x < bitsPerSample.length; x++) {
            for (int i = masks.length - 1; i > x - 1; i--) {
                masks[i] <<= bitsPerSample[x - 1];
            }
        }
        return masks;
    }

    private SampleModel createSampleModel(int bpp) {
        switch (bpp) {
            case 1:
            case 2:
            case 4:
            case 8:
                // Depths that divide 8 pack several pixels into each byte of a tile-sized buffer.
                return new MultiPixelPackedSampleModel(DataBuffer.TYPE_BYTE, bounds.tileWidth, bounds.tileHeight, bpp);
            case 3:
            case 5:
            case 6:
            case 7:
                return new SinglePixelPackedSampleModel(DataBuffer.TYPE_BYTE, bounds.tileWidth, bounds.tileHeight, new int[]{(2 << bpp) - 1});
            case 16:
                return new SinglePixelPackedSampleModel(DataBuffer.TYPE_SHORT, bounds.tileWidth, bounds.tileHeight, new int[]{(2 << bpp) - 1});
            case 24:
                // Twenty-four-bit pixels hold three 8-bit bands in one int, with the first band in
                // the low byte.
                return new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, bounds.tileWidth, bounds.tileHeight, new int[]{0xff, 0xff00, 0xff0000});
            case 32:
                return new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, bounds.tileWidth, bounds.tileHeight, new int[]{});
        }
        // Any other depth throws a RuntimeException whose message includes the depth.
        throw new RuntimeException(errorPrefix + bpp);
    }

    public int getWidth() {
        return bounds.width;
    }

    public int getHeight() {
        return bounds.height;
    }

    public int getMinX() {
        return bounds.x;
    }

    public int getMinY() {
        return bounds.y;
    }

    public int getNumXTiles() {
        // Subtracts min from max, so maxTileX counts as one past the last tile column.
        return bounds.maxTileX - bounds.minTileX;
    }

    public int getNumYTiles() {
        return bounds.maxTileY - bounds.minTileY;
    }

    public int getMinTileX() {
        return bounds.minTileX;
    }

    public int getMinTileY() {
        return bounds.minTileY;
    }

    public int getTileWidth() {
        return bounds.tileWidth;
    }

    public int getTileHeight() {
        return bounds.tileHeight;
    }

    public int getTileGridXOffset() {
        // Offset of the grid from the image origin, e.g. x 300 with 256-wide tiles gives 44.
        return bounds.x % bounds.tileWidth;
    }

    public int getTileGridYOffset() {
        return bounds.y % bounds.tileHeight;
    }

    public Vector getSources() {
        return null;
    }

    public Object getProperty(String name) {
        return null;
    }

    public String[] getPropertyNames() {
        return new String[0];
    }

    public SampleModel getSampleModel() {
        return sampleModel;
    }

    public ColorModel getColorModel() {
        return colorModel;
    }

    public Raster getTile(int tileX, int tileY) {
        // Each call fetches the tile from the source and wraps it in a new raster.
        TileInfo tile = source.getTile(tileX, tileY);
        return createRaster(tile);
    }

    private Raster createRaster(TileInfo tile) {
        DataBuffer db = createDataBuffer(tile);
        // The raster starts at the tile's own x and y, so its coordinates match the image's.
        return Raster.createWritableRaster(sampleModel, db, new Point(tile.x, tile.y));
    }

    private DataBuffer createDataBuffer(TileInfo tile) {
        ColorModel cm = colorModel;
        // The colour model's pixel size, not the sample model, chooses the buffer type.
        int pixelSize = cm.getPixelSize();
        final int size = tile.width * tile.height;
        if (pixelSize <= 8) {
            byte[] data = tile.getByteData();
            // The byte buffer is given width times height elements; the short and int buffers use
            // their full array length.
            return new DataBufferByte(data, size, 0);
        }
        if (pixelSize <= 16) {
            short[] data = tile.getShortData();
            return new DataBufferShort(data, data.length, 0);
        }
        if (pixelSize <= 32) {
            int[] data = tile.getIntData();
            return new DataBufferInt(data, data.length, 0);
        }
        throw new RuntimeException(errorPrefix + pixelSize);
    }

    public Raster getData(Rectangle rect) {
        IRectangle area = new IRectangle(rect.x, rect.y, rect.width, rect.height);
        IRectangle res = source.getEnclosingTiles(area);
        // The first enclosing tile gives a template, so the result raster shares the shared sample
        // model type while covering exactly rect.
        TileInfo tile = source.getTile(res.x, res.y);
        Raster t0 = createRaster(tile);
        WritableRaster raster = t0.createCompatibleWritableRaster(rect);
        // Walks a res.width by res.height grid of tiles and copies each into the result with
        // setRect.
        for (int j = 0; j < res.height; j++) {
            for (int i = 0; i < res.width; i++) {
                Raster tile0 = createRaster(source.getTile(i, j));
                raster.setRect(raster.getMinX() - tile0.getMinX(), raster.getMinY() - tile0.getMinY(), tile0);
            }
        }
        return raster;
    }

    public Raster getData() {
        // The full image is requested as one rectangle spanning the bounds.
        return getData(new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height));
    }

    public WritableRaster copyData(WritableRaster raster) {

        if (raster == null) {
            // With no target, the whole image is returned; the cast holds because getData builds a
            // WritableRaster.
            return (WritableRaster) getData();
        }

        Rectangle rect = raster.getBounds();

        IRectangle area = new IRectangle(rect.x, rect.y, rect.width, rect.height);
        // Only tiles enclosing the target's bounds are read; the caller's raster is filled and
        // returned as is.
        IRectangle res = source.getEnclosingTiles(area);

        for (int j = 0; j < res.height; j++) {
            for (int i = 0; i < res.width; i++) {
                Raster tile0 = createRaster(source.getTile(i, j));
                raster.setRect(raster.getMinX() - tile0.getMinX(), raster.getMinY() - tile0.getMinY(), tile0);
            }
        }
        return raster;
    }

}
