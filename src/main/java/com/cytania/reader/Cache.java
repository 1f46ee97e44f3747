/*
 * Stores a producer's pixels in a grid of tiles, sized from the dimensions set before the first
 * pixels arrive. Byte pixels are copied run by run into byte tiles, cut at tile borders. Int
 * pixels, or byte pixels arriving once int tiles exist, are turned into default RGB and copied
 * into int tiles. Tiles are allocated only when first written, so regions never delivered stay
 * null. The grid arrays are created under the object's lock on first use.
 */
package com.cytania.reader;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.util.Hashtable;

/**
 * An ImageConsumer that keeps the pixels a producer delivers in tiles of tileWidth x tileHeight pixels,
 * by tile row and column: byte pixels in <code>barray2</code> (with their colour model), int pixels in
 * <code>iarray2</code> as default RGB values. The tile arrays follow the pixel arrays the producer delivers.
 */
public class Cache implements ImageConsumer {

    /**
     * The boolean constructor sets 1 for byte images and 0 otherwise.
     */
    protected int cacheType;

    protected int width, height;

    protected int tileWidth, tileHeight;

    protected ColorModel colorModel;

    protected byte[][][] barray2;

    protected int[][][] iarray2;

    /**
     * @param byteImage true for an image of byte pixels
     * @param tileW tile width
     * @param tileH tile height
     */
    public Cache(boolean byteImage, int tileW, int tileH) {
        this(byteImage ? 1 : 0, tileW, tileH);
    }

    /**
     * @param cacheType kind of cache (0: as the producer delivers)
     * @param tileW tile width
     * @param tileH tile height
     */
    public Cache(int cacheType, int tileW, int tileH) {
        this.cacheType = cacheType;
        this.tileWidth = tileW;
        this.tileHeight = tileH;
    }

    public int getNumXTiles() {
        return getNumXTiles(width);
    }

    public int getNumYTiles() {
        return getNumYTiles(height);
    }

    public int getNumXTiles(int width) {
        // Rounds up so a partial last tile counts: width 100 with tileWidth 64 gives (100 + 63) /
        // 64 = 2.
        return (width + tileWidth - 1) / tileWidth;
    }

    public int getNumYTiles(int height) {
        return (height + tileHeight - 1) / tileHeight;
    }

    public int XToTileX(int x) {
        // Integer division: x = 130 with tileWidth 64 falls in tile 2.
        return x / tileWidth;
    }

    public int YToTileY(int y) {
        return y / tileHeight;
    }

    protected byte[] createByteTile() {
        return new byte[tileWidth * tileHeight];
    }

    protected int[] createIntTile() {
        return new int[tileWidth * tileHeight];
    }

    public void setDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setProperties(Hashtable props) {
    }

    public void setColorModel(ColorModel model) {
        colorModel = model;
    }

    public void setHints(int hintflags) {
    }

    public void setPixels(int x, int y, int w, int h, ColorModel cm, byte[] pixels, int off, int scansize) {
        // Once any int pixels have been stored, later byte pixels are expanded to ARGB through
        // their colour model and routed into the int tiles.
        if (iarray2 != null) {
            int[] rgb = new int[w * h];
            for (int row = 0; row < h; row++) {
                for (int col = 0; col < w; col++) {
                    rgb[row * w + col] = cm.getRGB(pixels[off + row * scansize + col] & 0xff);
                }
            }
            setPixels(x, y, w, h, ColorModel.getRGBdefault(), rgb, 0, w);
            return;
        }
        synchronized (this) {
            // The grid size comes from width and height, so setDimensions must come before the
            // first setPixels call.
            if (barray2 == null) {
                barray2 = new byte[getNumYTiles()][getNumXTiles()][];
            }
        }
        // The colour model kept is the last one delivered with byte pixels.
        colorModel = cm;
        for (int row = y; row < y + h; row++) {
            int tileY = YToTileY(row);
            for (int col = x; col < x + w; ) {
                int tileX = XToTileX(col);
                // n is the length of the run up to the end of the delivered area or the tile's
                // right edge. With x = 0, w = 100 and tileWidth 64, the runs are 64 pixels in tile
                // 0, then min(100, 128) - 64 = 36 pixels in tile 1.
                int n = Math.min(x + w, (tileX + 1) * tileWidth) - col;
                if (barray2[tileY][tileX] == null) {
                    barray2[tileY][tileX] = createByteTile();
                }
                // The source index is relative to the delivered block. The destination is the row
                // and column inside the tile, with tileWidth as its stride.
                System.arraycopy(pixels, off + (row - y) * scansize + (col - x), barray2[tileY][tileX],
                        (row - tileY * tileHeight) * tileWidth + col - tileX * tileWidth, n);
                col += n;
            }
        }
    }

    public void setPixels(int x, int y, int w, int h, ColorModel cm, int[] pixels, int off, int scansize) {
        synchronized (this) {
            if (iarray2 == null) {
                iarray2 = new int[getNumYTiles()][getNumXTiles()][];
            }
        }
        ColorModel rgb = ColorModel.getRGBdefault();
        // Int tiles always hold default RGB values, so that is the model recorded.
        colorModel = rgb;
        for (int row = y; row < y + h; row++) {
            int tileY = YToTileY(row);
            for (int col = x; col < x + w; ) {
                int tileX = XToTileX(col);
                int n = Math.min(x + w, (tileX + 1) * tileWidth) - col;
                if (iarray2[tileY][tileX] == null) {
                    iarray2[tileY][tileX] = createIntTile();
                }
                int[] tile = iarray2[tileY][tileX];
                int src = off + (row - y) * scansize + (col - x);
                int dst = (row - tileY * tileHeight) * tileWidth + col - tileX * tileWidth;
                // Pixels already in default RGB, or delivered without a model, are copied as they
                // are. Any other model converts each pixel through getRGB.
                if (cm == null || cm.equals(rgb)) {
                    System.arraycopy(pixels, src, tile, dst, n);
                } else {
                    for (int i = 0; i < n; i++) {
                        tile[dst + i] = cm.getRGB(pixels[src + i]);
                    }
                }
                col += n;
            }
        }
    }

    public void imageComplete(int status) {
    }
}
