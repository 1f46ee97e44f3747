/*
 * Lazily enumerates, in ascending index order, the tiles of a TiledGraphics whose bounds intersect
 * a rectangle. The next match is always fetched one step ahead, so hasMoreElements only checks
 * whether that lookahead is non-null.
 */
package com.cytania.reader.tiff;

import com.cytania.java.geom.IRectangle;

import java.util.Enumeration;

class RectTileEnumeration implements Enumeration<GraphicsTile> {

	int tileIndex;
	IRectangle area;
	GraphicsTile nextTile;
	final TiledGraphics graphics;

	protected RectTileEnumeration(TiledGraphics graphics, IRectangle area) {
		this.graphics = graphics;
		this.area = area;
		nextTile = fetchNext();
	}

	/**
	 * Resumes at tileIndex and advances it past every tile tested, so each tile is checked once;
	 * returns null once tcount is reached.
	 */
	GraphicsTile fetchNext() {
		if (tileIndex >= graphics.tcount)
			return null;
		GraphicsTile result = graphics.getTile(tileIndex++);
		IRectangle r = result.getBounds();
		if (r.intersects(area))
			return result;

		while (tileIndex < graphics.tcount) {
			result = graphics.getTile(tileIndex++);
			r = result.getBounds();
			if (r.intersects(area)) {
				return result;
			}
		}
		return null;
	}

	@Override
	public boolean hasMoreElements() {
		if (nextTile != null) {
			return true;
		}
		return false;
	}

	@Override
	public GraphicsTile nextElement() {
		// Past the end this returns null rather than throwing NoSuchElementException.
		GraphicsTile ret = nextTile;
		nextTile = fetchNext();
		return ret;
	}
}
