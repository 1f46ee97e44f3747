/*
 * A node in a chain of tiled images, where each node holds its bounds, color info, optional string
 * properties and a tile cache that derived nodes share with their parent. getTile first checks the
 * cache through peekTile. On a miss it pulls the tile from the parent, passes it through the
 * processTile filter hook, and caches the result when it is a new object. The pixel accessors map
 * image coordinates to tile indices and read or write through getTile. Property lookup and abort
 * walk up the parent chain, while insets are pushed to every ancestor.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.geom.IPoint;
import com.cytania.java.geom.IRectangle;
import com.cytania.java.geom.Insets;
import com.cytania.java.util.Hashtable;
import com.cytania.java.util.Vector;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.SerialProcOptions;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.op.TileIndex;

import java.awt.Image;
import java.io.PrintStream;

/**
 * Extended TileSource to support Properties and Insets.
 */
public class TiledImage extends TileSource {

    /**
     * Created on the first setProperty; getProperty falls back to the parent chain and finally to
     * an empty string when this map has no value.
     */
    protected Hashtable properties;

    /**
     * Null for a root image, in which case getTile can return only tiles already in the cache.
     */
    protected TiledImage parent;

    /**
     * Derived images take the parent's cache in their constructors, so one cache serves the whole
     * chain.
     */
    private TileCache tileCache;

    protected double expense = 1.0;

    public ColorInfo colorInfo;

    protected ImageBounds imageBounds;
    /**
     * Cleared by the grid constructor; such an image has no parent, so its tiles exist only in the
     * cache.
     */
    protected boolean canReleaseTiles = true;

    /**
     * Set by abort; once true, getTile stops fetching missing tiles from the parent and returns
     * null for them.
     */
    boolean aborted;

    /**
     * Wraps the AWT image in SerialProcOptions and lets its image reader build the result with
     * mode 3, which is cast to TiledImage.
     */
    public static TiledImage createFromImage(Image img) {
        SerialProcOptions spo = new SerialProcOptions(img);
        return (TiledImage) spo.getImageReader().readAs(spo, 3);
    }

    protected TiledImage() {
    }

    /**
     * Lookup order is this image's own map, then each ancestor in turn; a null value counts as
     * absent, so the search continues upward.
     */
    public String getProperty(Object name) {
        if (properties != null) {
            String value = (String) properties.get(name);
            if (value != null) {
                return value;
            }
        }
        if (parent != null) {
            return parent.getProperty(name);
        } else {
            return "";
        }
    }

    /**
     * Returns zero or one element, since each image has at most one parent.
     */
    public TiledImage[] getSources() {
        if (parent != null) {
            return new TiledImage[]{parent};
        } else {
            return new TiledImage[0];
        }
    }

    /**
     * Grows this image's bounds and then recurses into the parent, so every ancestor up to the
     * root gets the same insets.
     */
    private void applyInsets(Insets insets) {
        imageBounds = imageBounds.addInsets(insets);

        TiledImage[] sources = getSources();
        for (int i = 0; i < sources.length; i++)
            sources[i].applyInsets(insets);
    }

    /**
     * Starts from the sources rather than from this image, so the insets reach every ancestor
     * while this node's own imageBounds stay unchanged.
     */
    public void addInsets(Insets insets) {
        TiledImage[] sources = getSources();
        for (int i = 0; i < sources.length; i++)
            sources[i].applyInsets(insets);
    }

    /**
     * Marks this image and every ancestor as aborted, so no level of the chain fetches further
     * tiles from its parent.
     */
    public void abort() {
        aborted = true;
        if (parent != null) {
            parent.abort();
        }
    }

    public void setProperty(Object name, String value) {
        if (properties == null) {
            properties = new Hashtable();
        }
        properties.put(name, value);
    }

    /**
     * Copies the parent's bounds instead of sharing them, so a later applyInsets on one image does
     * not alter the other's bounds object.
     */
    public TiledImage(TiledImage parent) {
        imageBounds = new ImageBounds(parent.getImageBounds());

        this.parent = parent;
        this.tileCache = parent.getTileCache();
        this.colorInfo = parent.getColorInfo();
    }

    protected TiledImage(TiledImage parent, ColorInfo colorInfo) {
        imageBounds = new ImageBounds(parent.getImageBounds());
        this.parent = parent;
        tileCache = parent.getTileCache();

        this.colorInfo = colorInfo;
    }

    protected TiledImage(TiledImage parent, ImageBounds ib) {
        this.parent = parent;
        this.imageBounds = new ImageBounds(ib);
        this.tileCache = parent.getTileCache();

        this.colorInfo = parent.getColorInfo();
    }

    protected TiledImage(TiledImage parent, ColorInfo colorInfo, ImageBounds ib) {
        this.parent = parent;
        this.colorInfo = colorInfo;

        this.imageBounds = new ImageBounds(ib);
        this.tileCache = parent.getTileCache();
    }

    /**
     * Builds a root image from a grid of tiles. The bounds take the origin and tile size of
     * tiles[0][0] and scale that size by the grid dimensions. For example, 3 rows of 4 tiles, each
     * 256x128, give an image of 1024x384. This requires tiles[0][0] to be non-null.
     */
    public TiledImage(TileInfo[][] tiles, ColorInfo colorInfo) {
        canReleaseTiles = false;

        this.colorInfo = colorInfo;

        TileInfo st = tiles[0][0];
        imageBounds = new ImageBounds(st.x, st.y, st.width * tiles[0].length, st.height * tiles.length, st.width, st.height);

        tileCache = new ImageTileCache(this);

        // Null cells are skipped, and each tile is stored under its own tx and ty rather than
        // under its grid position.
        for (int y = 0; y < tiles.length; y++) {
            for (int x = 0; x < tiles[y].length; x++) {
                TileInfo tile = tiles[y][x];
                if (tile != null) {
                    putTile(TileInfo.createTileInfo(this, tile, tile.tx, tile.ty, 2), tile.tx, tile.ty);
                }
            }
        }
    }

    /**
     * Prints one class name per line, from this image down to the root.
     */
    public void printChain(PrintStream out) {
        out.println(getClass().getName());
        if (parent != null) {
            parent.printChain(out);
        }
    }

    protected void setTileCache(TileCache tc) {
        this.tileCache = tc;
    }

    public ImageBounds getImageBounds() {
        return imageBounds;
    }

    /**
     * This is the function used to actually get the data for the tile.
     */
    public TileInfo getTile(int x, int y) {
        // Tile indices are accepted inclusively from min to max; anything outside returns null
        // without touching the cache.
        if (x >= imageBounds.minTileX && y >= imageBounds.minTileY && x <= imageBounds.maxTileX && y <= imageBounds.maxTileY) {
            TileInfo tile = peekTile(x, y);
            if (tile == null) {
                // With no parent, or after abort, a cache miss simply returns null.
                if (parent == null || aborted) {
                    return tile;
                }

                tile = getTileFromParent(x, y);
                TileInfo processed = processTile(tile, x, y);
                // When processTile returns the parent's tile object itself, it is handed back
                // without being cached under this image; only a new object is stored.
                if (tile != processed) {
                    return putTile(processed, x, y);
                } else {
                    return processed;
                }
            }
            return tile;
        }
        return null;
    }

    /**
     * Assembles an arbitrary pixel area from the parent's tiles, not from this image's processed
     * tiles, and therefore needs a non-null parent.
     */
    public TileInfo getArea(int x, int y, int width, int height) {
        IRectangle req = new IRectangle(x, y, width, height);

        // The result's tile indices come from integer division; for example, x=300 with a
        // tileWidth of 256 gives index 1.
        TileInfo tile = createEmptyTile(req, req.x / imageBounds.tileWidth, req.y / imageBounds.tileHeight);

        IRectangle enclosingTiles = getEnclosingTiles(req);

        for (int y1 = enclosingTiles.y; y1 <= enclosingTiles.y2; y1++) {
            for (int x1 = enclosingTiles.x; x1 <= enclosingTiles.x2; x1++) {
                TileInfo ct = parent.getTile(x1, y1);
                if (ct != null) {
                    tile.paint(ct);
                }
            }
        }
        return tile;
    }

    /**
     * This is the filter point.  The default implementation passes the data through unfiltered
     */
    protected TileInfo processTile(TileInfo tile, int tx, int ty) {
        return TileInfo.createTileInfo(this, tile, tx, ty, 2);
    }

    /**
     * This is the cache part, this only returns the data IF it is in the cache
     * the act of retrieving the data and putting it into the cache is done in the getTile function
     */
    public TileInfo peekTile(int x, int y) {
        // Because the cache is shared along the chain, the lookup passes this image along with the
        // tile indices.
        return tileCache.get(this, x, y);
    }

    /*
    * If the tile wasn't in the cache the getTile has to grab it from the Parent
    * so this is the function that overrides that when stacking.
    */
    protected TileInfo getTileFromParent(int x, int y) {
        return parent.getTile(x, y);
    }

    /**
     * The x and y arguments are not used; the cache entry is derived from the tile itself.
     */
    protected TileInfo putTile(TileInfo tile, int x, int y) {
        tileCache.put(tile);
        return tile;
    }

    protected TileInfo removeTile(TileInfo tile) {
        tileCache.remove(tile);
        return tile;
    }

    protected TileInfo createEmptyTile(int tx, int ty) {
        // The tile's pixel area comes from imageBounds.tileToArea, so the empty tile matches the
        // size of a regular tile at that index.
        return createEmptyTile(imageBounds.tileToArea(tx, ty), tx, ty);
    }

    protected TileInfo createEmptyTile(IRectangle area, int tx, int ty) {
        // Creates one channel per sample, with its name and bit depth taken from colorInfo at the
        // same index and sized to the area.
        ChannelInfo channels[] = new ChannelInfo[colorInfo.samplesPerPixel];
        int w = area.width;
        int h = area.height;
        for (int i = 0; i < channels.length; i++) {
            channels[i] = createChannel(colorInfo.getColorName(i), colorInfo.getBitsPerSample(i), w, h);
        }
        return new TileInfo(this, channels, w, h, tx, ty);
    }

    protected ChannelInfo createChannel(String name, int bps, int w, int h) {
        return ChannelInfo.create(name, bps, w, h);
    }

    public TileSource getParent() {
        return parent;
    }


    public void requestTiles(TileListener listener, IPoint[] points) {
        // The new listener is not stored here, so its construction with this image, the target and
        // the points is what issues the request.
        new ParentTileListener(this, listener, points);
    }

    protected void requestTilesFromParent(TileListener listener, IPoint[] points) {
        if (parent != null) {
            parent.requestTiles(listener, points);
        }
    }

    /**
     * Fills pixels[row][col] relative to rect, one int array per pixel, from every tile
     * overlapping rect. Missing tiles leave their part untouched. For example, with rect at
     * (300,10) and a tile at (256,0), the local x is 44 and the destination column starts at 0.
     * rect is compared with tile.x and tile.y directly, without subtracting imageBounds.x and
     * imageBounds.y as getPixel does.
     */
    public void getPixels(IRectangle rect, int[][][] pixels) {

        IRectangle enclosingTiles = getEnclosingTiles(rect);
        for (int y = 0; y < enclosingTiles.height; y++) {
            for (int x = 0; x < enclosingTiles.width; x++) {
                TileInfo tile = getTile(enclosingTiles.x + x, enclosingTiles.y + y);
                if (tile == null) {
                    continue;
                }

                IRectangle r = rect.intersection(new IRectangle(tile.x, tile.y, tile.width, tile.height));
                IRectangle local = r.move(-tile.x, -tile.y);

                int destX = r.x - rect.x;
                int destY = r.y - rect.y;

                for (int y1 = 0; y1 < local.height; y1++) {
                    for (int x1 = 0; x1 < local.width; x1++) {
                        tile.getPixel(x1 + local.x, y1 + local.y, pixels[destY + y1][destX + x1]);
                    }
                }
            }
        }
    }

    /**
     * Mirror of getPixels: it copies pixels[row][col], relative to rect, into every tile
     * overlapping rect and skips tiles that getTile cannot supply.
     */
    public void setPixels(IRectangle rect, int[][][] pixels) {

        IRectangle enclosingTiles = getEnclosingTiles(rect);
        for (int y = 0; y < enclosingTiles.height; y++) {
            for (int x = 0; x < enclosingTiles.width; x++) {
                TileInfo tile = getTile(enclosingTiles.x + x, enclosingTiles.y + y);
                if (tile == null) {
                    continue;
                }

                IRectangle r = rect.intersection(new IRectangle(tile.x, tile.y, tile.width, tile.height));
                IRectangle local = r.move(-tile.x, -tile.y);

                int srcX = r.x - rect.x;
                int srcY = r.y - rect.y;

                for (int y1 = 0; y1 < local.height; y1++) {
                    for (int x1 = 0; x1 < local.width; x1++) {
                        tile.setPixel(x1 + local.x, y1 + local.y, pixels[srcY + y1][srcX + x1]);
                    }
                }
            }
        }
    }

    /**
     * Converts to bounds-relative coordinates before picking the tile. For example, with
     * imageBounds.x of 100, a tileWidth of 256 and x of 400, the relative x is 300, the tile index
     * is 1 and the local x is 44.
     */
    public boolean getPixel(int x, int y, int[] rgba) {
        x = x - imageBounds.x;
        y = y - imageBounds.y;
        int tx = x / imageBounds.tileWidth;
        int ty = y / imageBounds.tileHeight;
        TileInfo t = getTile(tx, ty);
        if (t != null) {
            t.getPixel(x - tx * imageBounds.tileWidth, y - ty * imageBounds.tileHeight, rgba);
            return true;
        }
        return false;
    }

    /**
     * Returns only the row of the one tile containing the point, not a full image row. It returns
     * null when the tile is missing or the local row falls outside the tile's actual height.
     */
    public int[][] getPixels(int x, int y) {
        x = x - imageBounds.x;
        y = y - imageBounds.y;
        int tx = x / imageBounds.tileWidth;
        int ty = y / imageBounds.tileHeight;
        TileInfo t = getTile(tx, ty);
        if (t != null) {
            y -= ty * imageBounds.tileHeight;
            if (y >= 0 && y < t.height) {
                return t.getRow(y);
            }
            return null;
        }
        return null;
    }

    public boolean setPixel(int x, int y, int[] rgb) {
        x = x - imageBounds.x;
        y = y - imageBounds.y;
        TileInfo t = getTile(x / imageBounds.tileWidth, y / imageBounds.tileHeight);
        if (t != null) {
            // For non-negative offsets the remainder equals the subtraction used in getPixel.
            t.setPixel(x % imageBounds.tileWidth, y % imageBounds.tileHeight, rgb);
            return true;
        }
        return false;
    }

    public TileCache getTileCache() {
        return tileCache;
    }

    public ColorInfo getColorInfo() {
        return colorInfo;
    }

    /**
     * Requests from the parent every tile index from 0 up to maxTileX and maxTileY. Each point is
     * shifted by the bounds origin in whole tiles; for example, with imageBounds.x of 512 and a
     * tileWidth of 256, column 0 becomes index 2.
     */
    protected void requestAll(TileListener target) {
        Vector points = new Vector();
        for (int y = 0; y <= imageBounds.maxTileY; y++) {
            for (int x = 0; x <= imageBounds.maxTileX; x++) {
                points.add(new IPoint((imageBounds.x + imageBounds.tileWidth * x) / imageBounds.tileWidth,
                        (imageBounds.y + imageBounds.tileHeight * y) / imageBounds.tileHeight));
            }
        }
        IPoint[] p = new IPoint[points.size()];
        points.toArray(p);

        requestTilesFromParent(target, p);
    }

    /**
     * Get TileInfo array as two-dimensional array.
     */
    protected TileInfo[][] reformat(TileInfo[] tiles) {

        // Places the non-null tiles into a grid spanning the bounding box of their tx and ty. For
        // example, tiles at (2,5), (3,5) and (2,6) give an origin of (2,5), so tile (3,5) lands at
        // result[0][1]. Positions with no tile stay null.
        if (tiles == null || tiles.length == 0) {
            return new TileInfo[0][0];
        }

        int i0 = getFirstNotNullTileIndex(tiles);
        // An array of nulls yields an empty grid, the same as a null or empty array.
        if (i0 == tiles.length) {
            return new TileInfo[0][0];
        }

        int minTx = tiles[i0].tx;
        int minTy = tiles[i0].ty;

        int maxTx = minTx;
        int maxTy = minTy;

        for (int i = i0; i < tiles.length; i++) {
            TileInfo tile = tiles[i];
            if (tile == null) {
                continue;
            }
            minTx = Math.min(minTx, tile.tx);
            maxTx = Math.max(maxTx, tile.tx);
            minTy = Math.min(minTy, tile.ty);
            maxTy = Math.max(maxTy, tile.ty);
        }

        IRectangle r = new IRectangle(new IPoint(minTx, minTy), new IPoint(maxTx, maxTy));

        TileInfo result[][] = new TileInfo[r.height][r.width];
        for (int i = i0; i < tiles.length; i++) {
            TileInfo tile = tiles[i];
            if (tile == null) {
                continue;
            }
            result[tile.ty - r.y][tile.tx - r.x] = tile;
        }
        return result;
    }

    /**
     * Get TileIndex array as two-dimensional array.
     */
    protected TileIndex[][] reformat(TileIndex[] tiles) {
        // Unlike the TileInfo variant, this one skips no entries, so every element of tiles must
        // be non-null.
        if (tiles == null || tiles.length == 0) {
            return new TileIndex[0][0];
        }

        int i0 = 0;

        int minTx = tiles[i0].tx;
        int minTy = tiles[i0].ty;

        int maxTx = minTx;
        int maxTy = minTy;

        for (int i = i0; i < tiles.length; i++) {
            TileIndex tile = tiles[i];
            minTx = Math.min(minTx, tile.tx);
            maxTx = Math.max(maxTx, tile.tx);
            minTy = Math.min(minTy, tile.ty);
            maxTy = Math.max(maxTy, tile.ty);
        }

        IRectangle r = new IRectangle(new IPoint(minTx, minTy), new IPoint(maxTx, maxTy));

        TileIndex result[][] = new TileIndex[r.height][r.width];
        for (int i = i0; i < tiles.length; i++) {
            TileIndex tile = tiles[i];
            result[tile.ty - r.y][tile.tx - r.x] = tile;
        }
        return result;
    }

    protected static TileInfo getFirstNotNullTile(TileInfo[] tiles) {
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] != null) {
                return tiles[i];
            }
        }
        return null;
    }

    /**
     * Returns tiles.length when no element is non-null, which reformat tests for.
     */
    protected static int getFirstNotNullTileIndex(TileInfo[] tiles) {
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] != null) {
                return i;
            }
        }
        return tiles.length;
    }
}
