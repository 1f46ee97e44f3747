/*
 * Turns an extended image back into tiles of the original size. Each output tile depends on
 * exactly the parent tile at the same index. That tile is painted into a smaller tile, and the
 * image bounds keep the parent's position and size.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;

/**
 * Creates new TiledImage without {@link Insets}
 */
public class TileNormalizer extends TiledImageOp {

    public TileNormalizer(TileExtender parent) {
        super(parent, reduceBounds(parent.getImageBounds(), parent.insets));
    }

    public TileIndex[] getRequiredTiles(int tx, int ty) {
        return new TileIndex[]{new TileIndex(parent, tx, ty)};
    }

    public TileInfo createTile(TileInfo[] sourceTiles, int tx, int ty) {
        long t = System.currentTimeMillis();
        // Only the first source tile is used, and it must not be null.
        TileInfo out = TileInfo.createResizedTile(this, sourceTiles[0], imageBounds.tileWidth, imageBounds.tileHeight);
        out.paint(sourceTiles[0]);
        printCreateTile(tx, ty, System.currentTimeMillis() - t);
        return out;
    }

    static ImageBounds reduceBounds(ImageBounds bounds, Insets insets) {
        // Removes the total inset, undoing extendBounds: a 272-wide tile with inset width 16
        // becomes 256 again.
        return new ImageBounds(bounds.x, bounds.y, bounds.width, bounds.height, bounds.tileWidth - insets.width, bounds.tileHeight - insets.height);
    }
}
