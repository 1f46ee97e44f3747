/*
 * A tile cache bound to one owning image: flush and the overridden removals skip tiles or sources
 * belonging to that owner, so only other images' tiles get evicted.
 */
package com.cytania.reader.pro.image;

import java.util.Enumeration;

class OwnedTileCache extends TileCache {

	final TiledImage owner;

	OwnedTileCache(TiledImage owner) {
		this.owner = owner;
	}

	@Override
	public void flush() {
		Enumeration elements = tiles.elements();
		while (elements.hasMoreElements()) {
			TileInfo tile = (TileInfo) elements.nextElement();
			if (tile.getOwner() != owner) {
				remove(tile);
			}
		}
	}

	@Override
	public void removeAll(TiledImage image, int channel) {
		if (image != null && image != owner) {
			super.removeAll(image, channel);
		}
	}

	@Override
	public void remove(TileSource source) {
		// A null source, or the owner itself, leaves the cache unchanged.
		if (source == null || source == owner) {
			return;
		}
		super.remove(source);
	}

	@Override
	public void remove(TileInfo tile) {
		if (tile != null && tile.getOwner() != owner) {
			super.remove(tile);
		}
	}
}
