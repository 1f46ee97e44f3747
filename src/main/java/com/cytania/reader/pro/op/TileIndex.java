package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.TiledImage;

/**
 * Class to identify a Tile of its owner image
 */
public class TileIndex {

    public final int tx;
    public final int ty;
    public final TiledImage owner;

    public TileIndex(TiledImage owner, int tx, int ty) {
        this.owner = owner;
        this.tx = tx;
        this.ty = ty;
    }

}
