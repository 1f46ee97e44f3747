/*
 * Enumerates every tile of a TiledGraphics by index from 0 to tcount minus 1; nextElement returns
 * null once exhausted instead of throwing.
 */
package com.cytania.reader.tiff;

import java.util.Enumeration;

class TileEnumeration implements Enumeration<GraphicsTile> {
	int index;
	final TiledGraphics graphics;

	TileEnumeration(TiledGraphics graphics) {
		this.graphics = graphics;
	}

	@Override
	public boolean hasMoreElements() {
		if (index < graphics.tcount) {
			return true;
		}
		return false;
	}

	@Override
	public GraphicsTile nextElement() {
		if (index < graphics.tcount) {
			return graphics.getTile(index++);
		}
		return null;
	}
}
