/*
 * Immutable value that pairs a possibly null computed tile with the image that owns it and the
 * tile's tx, ty index.
 */
package com.cytania.reader.pro.trc;

import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * A computed tile (or null when it failed) together with the image that owns it and its index.
 */
class TileResult {
    final TileInfo tile;
    final TiledImage owner;
    final int tx;
    final int ty;

    TileResult(TileInfo tile, TiledImage owner, int tx, int ty) {
        this.tile = tile;
        this.owner = owner;
        this.tx = tx;
        this.ty = ty;
    }

    TileInfo getTile() {
        return tile;
    }
}
