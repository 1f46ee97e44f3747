/*
 * Base for operations whose tiles are computed lazily from a parent image. getTile returns null
 * outside the bounds. Otherwise it returns a cached tile, or it collects parent tiles through
 * getRequiredTiles and getTiles, builds the tile with the subclass's createTile and caches it with
 * putTile. The other helpers turn rectangles of tile indices into TileIndex arrays and fetch the
 * tiles those indices name. The static flags are shared by every op.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.geom.Insets;
import com.cytania.java.util.Vector;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public abstract class TiledImageOp extends TiledImage {
    public static boolean debugMode;
    public static boolean TRACE;
    public static boolean traceEnabled;

    public TiledImageOp(TiledImage src) {
        super(src);
    }

    protected TiledImageOp(TiledImage src, ColorInfo colorInfo) {
        super(src, colorInfo);
    }

    protected TiledImageOp(TiledImage src, ImageBounds bounds) {
        super(src, bounds);
    }

    protected TiledImageOp(TiledImage src, ColorInfo colorInfo, ImageBounds bounds) {
        super(src, colorInfo, bounds);
    }

    public TiledImageOp(TileInfo[][] tiles, ColorInfo info) {
        super(tiles, info);
    }

    /**
     * Walks every tile index in res and keeps only those whose pixel rectangle in the source
     * bounds meets area. Results come row by row.
     */
    protected TileIndex[] getTileIndexes(TiledImage source, IRectangle res, IRectangle area) {
        Vector v = new Vector();
        ImageBounds bounds = source.getImageBounds();
        for (int j = 0; j < res.height; j++) {
            for (int i = 0; i < res.width; i++) {
                IRectangle rect = new IRectangle(
                        bounds.getTileStartX(res.x + i),
                        bounds.getTileStartY(res.y + j),
                        bounds.tileWidth,
                        bounds.tileHeight
                );
                if (area.intersects(rect)) {
                    v.add(new TileIndex(source, res.x + i, res.y + j));
                }
            }
        }
        TileIndex[] res1 = new TileIndex[v.size()];
        v.toArray(res1);
        return res1;
    }

    @Override
    public TileInfo getTile(int tx, int ty) {
        // Max tile indices are inclusive, and an index outside the range returns null without
        // touching the cache.
        if (tx < imageBounds.minTileX || ty < imageBounds.minTileY ||
                tx > imageBounds.maxTileX || ty > imageBounds.maxTileY) return null;
        TileInfo tile = peekTile(tx, ty);
        if (tile == null) {
            TileIndex[] indexes = getRequiredTiles(tx, ty);
            TileInfo[] tiles = getTiles(indexes);
            // When no parent tile is found, createTile is skipped and null is returned, so nothing
            // gets cached.
            if (tiles != null && tiles.length != 0) {
                tile = createTile(tiles, tx, ty);
            }

            if (tile != null) {
                putTile(tile, tx, ty);
                // When column 0 of row ty is built and canReleaseTiles is set, the cache is asked
                // to remove this op's entries for row ty - 1.
                if (tx == 0 && canReleaseTiles) {
                    getTileCache().removeAll(this, ty - 1);
                }
            }
        }
        return tile;
    }

    public abstract TileInfo createTile(TileInfo[] tiles, int tx, int ty);

    protected TileInfo createUnionTile(TileInfo[] tiles, int tx, int ty, Insets insets) {
        TileInfo[][] array = reformat(tiles);
        return TileInfo.createUnion(parent, array, tx, ty).setInsets(this, insets);
    }

    /**
     * @param tx tile x index
     * @param ty tile y index
     * @return indexes of the parent tiles covering this tile
     */
    public TileIndex[] getRequiredTiles(int tx, int ty) {
        // The target tile's pixel area is turned into the range of parent tiles it covers, because
        // this op's bounds can differ from the parent's.
        IRectangle area = imageBounds.tileToArea(tx, ty);
        IRectangle res = parent.getEnclosingTiles(area);
        return createTileIndexes(res);
    }

    protected TileIndex[] createTileIndexes(IRectangle res) {
        // The array holds width * height entries, so x2 and y2 must be the inclusive last indices.
        // For example, x 2 with width 2 needs x2 3.
        TileIndex[] indexes = new TileIndex[res.width * res.height];
        int p = 0;
        for (int j = res.y; j <= res.y2; j++) {
            for (int i = res.x; i <= res.x2; i++) {
                indexes[p++] = new TileIndex(parent, i, j);
            }
        }
        return indexes;
    }

    /**
     * Missing tiles are dropped, so the result can be shorter than indexes and its positions need
     * not line up with them. Empty input gives an empty array.
     */
    protected TileInfo[] getTiles(TileIndex[] indexes) {
        Vector v = new Vector(indexes.length);
        for (int i = 0; i < indexes.length; i++) {
            TileIndex index = indexes[i];
            TileInfo tile = index.owner.getTile(index.tx, index.ty);
            if (tile != null) v.add(tile);
        }
        TileInfo[] tiles = new TileInfo[v.size()];
        v.toArray(tiles);
        return tiles;
    }

    protected void printCreateTile(int tx, int ty, long time) {
    }

    /**
     * Only the area's size is used. Indices always start at (0, 0) of source, whatever area.x and
     * area.y are.
     */
    protected TileIndex[][] createIndexes(IRectangle area, TiledImage source) {
        TileIndex[][] indexes = new TileIndex[area.height][area.width];
        for (int j = 0; j < area.height; j++) {
            for (int i = 0; i < area.width; i++) {
                indexes[j][i] = new TileIndex(source, i, j);
            }
        }
        return indexes;
    }

    /**
     * Grid positions are kept. A null index or a null tile leaves a null slot. indexes needs at
     * least one row.
     */
    protected TileInfo[][] getTiles(TileIndex[][] indexes) {
        int h = indexes.length;
        int w = indexes[0].length;
        TileInfo[][] tiles = new TileInfo[h][w];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                TileIndex index = indexes[j][i];
                if (index != null) {
                    tiles[j][i] = index.owner.getTile(index.tx, index.ty);
                }
            }
        }
        return tiles;
    }

    protected TileIndex[] getTileIndexes(IRectangle area) {
        TileIndex[] indexes = new TileIndex[area.width * area.height];
        int p = 0;
        for (int j = area.y; j <= area.y2; j++) {
            for (int i = area.x; i <= area.x2; i++) {
                indexes[p++] = new TileIndex(parent, i, j);
            }
        }
        return indexes;
    }
}
