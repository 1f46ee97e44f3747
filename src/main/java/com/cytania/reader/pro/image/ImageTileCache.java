/*
 * A tile cache that never drops tiles belonging to its owning image. flush and each removal method
 * skip entries, images or owners equal to that owner and pass everything else to the base cache.
 */
package com.cytania.reader.pro.image;

import java.util.Enumeration;

class ImageTileCache extends TileCache {
    final TiledImage owner;

    ImageTileCache(TiledImage owner) {
        this.owner = owner;
    }

    @Override
    public void flush() {
        for (Enumeration e = tiles.elements(); e.hasMoreElements(); ) {
            TileInfo info = (TileInfo) e.nextElement();
            if (info.getOwner() == owner) {
                continue;
            } else {
                remove(info);
            }
        }
    }

    @Override
    public void removeAll(TiledImage owner, int index) {
        // A null owner is ignored instead of being passed to the base class.
        if (owner != null && this.owner != owner) {
            super.removeAll(owner, index);
        }
    }

    @Override
    public void remove(TileSource tiledImage) {
        if (tiledImage != null && tiledImage != owner) {
            super.remove(tiledImage);
        }
    }

    @Override
    public void remove(TileInfo tileInfo) {
        if (tileInfo != null && tileInfo.getOwner() != owner) {
            super.remove(tileInfo);
        }
    }
}
