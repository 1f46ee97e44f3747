/*
 * Base class for tiled images whose tiles are fetched lazily by a subclass's fetchTile and kept in
 * a SoftTileCache. createTile fetches a tile, takes the sample and color models from the first
 * tile that arrives, stores the tile and fires a creation event. obtainTile polls createTile until
 * the cache holds the tile, and getTile returns that tile as a child raster placed in image
 * coordinates. The static abortFlag is checked by loops here and in the viewers to stop work
 * early.
 */
package com.cytania.reader.tiles;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

/**
 * RenderedImage implementation
 */
public abstract class IRenderedImage extends TileManager {

    /**
     * image width and height
     */
    int width, height;

    /**
     * tile width
     */
    int tileWidth;

    /**
     * tile height
     */
    int tileHeight;

    /**
     * minimum x value
     */
    int minX;

    /**
     * minimum y value
     */
    int minY;

    /**
     * SampleModel to use for RenderedImage
     */
    SampleModel sampleModel;

    /**
     * ColorModel to use for RenderedImage
     */
    ColorModel colorModel;

    /**
     * if not 0 abort reading and repainting
     */
    public static int abortFlag;

    public IRenderedImage(int minX, int minY, int width, int height, int tileWidth,
            int tileHeight) {
        this.minX = minX;
        this.minY = minY;
        this.width = width;
        this.height = height;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;

        // Called after the size fields are set, because the cache is sized by getNumXTiles and
        // getNumYTiles. An override in a subclass runs before that subclass's own fields are
        // initialized.
        tileManager = createTileManager();
    }

    protected SoftTileCache createTileManager() {
        return new SoftTileCache(getNumXTiles(), getNumYTiles());
    }

    public Vector getSources() {
        return null;
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Object getProperty(String name) {
        return null;
    }

    public String[] getPropertyNames() {
        return new String[0];
    }

    public int getMinX() {
        return minX;
    }

    public int getMinY() {
        return minY;
    }

    public int getMinTileX() {
        return minX;
    }

    public int getMinTileY() {
        return minY;
    }

    /**
     * @see java.awt.image.RenderedImage#getNumXTiles()
     */
    public int getNumXTiles() {
        // Ceiling division. Width 1000 with 256-wide tiles gives (1000+255)/256 = 4 tiles, the
        // last one only partly used.
        return (getWidth() + tileWidth - 1) / tileWidth;
    }

    /**
     * @see java.awt.image.RenderedImage#getNumYTiles()
     */
    public int getNumYTiles() {
        return (getHeight() + tileHeight - 1) / tileHeight;
    }

    public int getTileGridXOffset() {
        return minX % tileWidth;
    }

    public int getTileGridYOffset() {
        return minY % tileHeight;
    }

    /**
     * @see java.awt.image.RenderedImage#getTile(int, int)
     */
    public Raster getTile(int tileX, int tileY) {
        TileData tile = obtainTile(tileX, tileY);
        if (tile != null) {
            Raster srcRaster = tile.raster;
            // The child raster shares the tile's data but is translated to the tile's place in the
            // image. For example, tile (2,1) with 256px tiles and minX, minY 0 starts at
            // (512,256).
            return srcRaster.createChild(srcRaster.getMinX(), srcRaster.getMinY(),
                    tileWidth, tileHeight, minX + tileX * tileWidth, minY
                            + tileY * tileHeight, null);
        } else {
            return null;
        }
    }

    /**
     * if tile is == null get it from reader and wait until it is fetched
     * 
     * @param y tile y index
     * @param x tile x index
     * @return TileData
     */
    TileData obtainTile(int x, int y) {
        // Snapshot of the flag. The loop below exits without a tile only when abortFlag was
        // nonzero at entry.
        int abort = IRenderedImage.abortFlag;
        TileData tile = (TileData) tileManager.get(x, y);

        while (tile == null) {
            try {
                createTile(x, y, null);
                tile = (TileData) tileManager.get(x, y);
                if (abort != 0) break;
                // Waits 50 ms between fetch attempts while the tile is still missing.
                if (tile == null) Thread.sleep(50);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        return tile;
    }

    void createTile(int tileX, int tileY, String taskId) {
        // Indices beyond the tile grid are ignored without fetching anything.
        if (tileX >= getNumXTiles() || tileY >= getNumYTiles())
            return;

        TileData tile = null;
        // Any Throwable from fetchTile is printed and treated like a missing tile, so nothing is
        // cached or announced.
        try {
            tile = fetchTile(tileX, tileY);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (tile == null || tile.raster == null)
            return;

        Raster data = tile.raster;
        // Models come from the first tile that arrives. The sample model is resized to cover the
        // whole image.
        if (sampleModel == null) {
            SampleModel sm = data.getSampleModel();
            sampleModel = sm.createCompatibleSampleModel(getWidth(), getHeight());
            colorModel = tile.colorModel;
        }
        // The tile is stored before notifying, so listeners that read the cache find it.
        tileManager.put(tileX, tileY, tile);
        notifyTileCreated(tileX, tileY, taskId);
    }

    /**
     * fetch tile specified by tile x and y.
     * 
     * @return TileData
     */
    abstract TileData fetchTile(int tileX, int tileY);

    /**
     * @see java.awt.image.RenderedImage#getData()
     */
    public abstract Raster getData();

    /**
     * @see java.awt.image.RenderedImage#getData(java.awt.Rectangle)
     */
    public abstract Raster getData(Rectangle rect);

    /**
     * @see java.awt.image.RenderedImage#getColorModel()
     */
    public ColorModel getColorModel() {
        // The first call forces a fetch of tile (0,0). colorModel stays null if that fetch yields
        // no tile.
        if (colorModel == null)
            createTile(0, 0, null);
        return colorModel;
    }

    /**
     * @see java.awt.image.RenderedImage#getSampleModel()
     */
    public SampleModel getSampleModel() {
        if (sampleModel == null)
            createTile(0, 0, null);
        return sampleModel;
    }

    int tileXIndex(int x) {
        // Example: with grid offset 0 and 256-wide tiles, x 700 gives index 2. The division
        // truncates toward zero.
        return (x - getTileGridXOffset()) / tileWidth;
    }

    int tileYIndex(int y) {
        return (y - getTileGridYOffset()) / tileHeight;
    }

    public WritableRaster copyData(WritableRaster dst) {
    	// With dst null, a raster compatible with getData() is created first. Each row of dst is
    	// then read and written back at the same place, and the loop stops early if abortFlag was
    	// nonzero at entry.
    	int abort = IRenderedImage.abortFlag;
        if (dst == null) {
            Raster src = getData();
            dst = Raster.createWritableRaster(src.getSampleModel(), new Point(src
                    .getSampleModelTranslateX(), src.getSampleModelTranslateY()));
        }
        int width = dst.getWidth();
        int height = dst.getHeight();
        int minX = dst.getMinX();
        int minY = dst.getMinY();
        Object data = null;
        for (int row = minY; row < minY + height; row++) {
            data = dst.getDataElements(minX, row, width, 1, data);
            if (abort != 0) break;
            dst.setDataElements(minX, row, width, 1, data);
            if (abort != 0) break;
        }
        return dst;
    }

    /**
     * With abortFlag 0 at entry, only the first non-null array among intData, byteData and
     * shortData is copied. With a nonzero flag, every non-null array is copied. dst's matching
     * arrays must be at least as long as src's, and a null src copies nothing.
     */
    static void copyTile(TileData src, TileData dst) {
    	int abort = IRenderedImage.abortFlag;
        if (src != null) {
            if (src.intData != null) {
                System.arraycopy(src.intData, 0, dst.intData, 0, src.intData.length);
                if (abort == 0) return;
            }
            if (src.byteData != null) {
                System.arraycopy(src.byteData, 0, dst.byteData, 0, src.byteData.length);
                if (abort == 0) return;
            }
            if (src.shortData != null) {
                System.arraycopy(src.shortData, 0, dst.shortData, 0, src.shortData.length);
            }
        }
    }

}
