/*
 * Shows the parent image at a new origin. The constructor moves the parent's bounds to (minx,
 * miny), and each output tile is the matching parent tile wrapped again for this op's coordinates,
 * with its pixels unchanged.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class MoveToOp extends TiledImageOp {

    public MoveToOp(TiledImage parent, int minx, int miny) {
        super(parent, (ImageBounds) parent.getImageBounds().moveTo(minx, miny));
    }

    @Override
    protected TileInfo processTile(TileInfo imageTile, int tx, int ty) {
        return TileInfo.createTileInfo(this, imageTile, tx, ty, 2);
    }

    @Override
    public TileIndex[] getRequiredTiles(int tx, int ty) {
        ImageBounds bounds = parent.getImageBounds();
        // The parent tile index is found by adding the gap between the two first tile indices. For
        // example, a parent minTileX of 2, a moved minTileX of 5 and a tx of 5 give parent column
        // 5 + 2 - 5 = 2.
        TileIndex ti = new TileIndex(parent, tx + bounds.minTileX - imageBounds.minTileX,
                ty + bounds.minTileY - imageBounds.minTileY);
        return new TileIndex[]{ti};
    }

    @Override
    public TileInfo createTile(TileInfo[] tiles, int tx, int ty) {
        return TileInfo.createTileInfo(this, tiles[0], tx, ty, 2);
    }
}
