/*
 * Keeps an ordered list of source images and asks each source for the tile at the same index, so
 * subclasses receive one tile per source, in registration order. The constructors that take a
 * parent register it first, which makes it source 0 and tiles[0]. The tile-array constructor
 * registers no source.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.util.Vector;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * Image operation with one or multiple sources
 */
public abstract class MultiSourceImageOp extends TiledImageOp {
    Vector sources = new Vector();

    public MultiSourceImageOp(TiledImage parent, ColorInfo newColorInfo) {
        super(parent, newColorInfo);
        registerSource(this.parent);
    }

    public MultiSourceImageOp(TiledImage parent, ImageBounds bounds) {
        super(parent, bounds);
        registerSource(this.parent);
    }

    public MultiSourceImageOp(TiledImage parent) {
        super(parent);
        registerSource(this.parent);
    }

    public MultiSourceImageOp(TileInfo[][] tiles, ColorInfo colorInfo) {
        super(tiles, colorInfo);
    }

    protected void registerSource(TiledImage source) {
        // Null sources are skipped, so they take no slot in the array of required tiles.
        if (source != null)
            sources.add(source);
    }

    @Override
    public TiledImage[] getSources() {
        // Builds a fresh array on each call, so changing the returned array does not change the
        // registered sources.
        TiledImage[] images = new TiledImage[sources.size()];
        sources.toArray(images);
        return images;
    }

    @Override
    public TileIndex[] getRequiredTiles(int tx, int ty) {
        TiledImage[] images = getSources();
        TileIndex[] indexes = new TileIndex[images.length];
        for (int i = 0; i < indexes.length; i++) {
            // Every source is asked for the same tx and ty, with no offset between their tile
            // grids.
            indexes[i] = new TileIndex(images[i], tx, ty);
        }
        return indexes;
    }

}
