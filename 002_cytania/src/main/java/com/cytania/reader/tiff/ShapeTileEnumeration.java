/*
 * Lazily enumerates, in ascending index order, the tiles of a TiledGraphics whose bounds intersect
 * an arbitrary java.awt.Shape. The constructor prefetches the first match, and each nextElement
 * returns the held tile while fetching the following one.
 */
package com.cytania.reader.tiff;

import com.cytania.java.geom.IRectangle;

import java.awt.Shape;
import java.util.Enumeration;

class ShapeTileEnumeration implements Enumeration<GraphicsTile> {

	int tileIndex;
	Shape area;
	GraphicsTile nextTile;
	final TiledGraphics graphics;

	protected ShapeTileEnumeration(TiledGraphics graphics, Shape area) {
		this.graphics = graphics;
		this.area = area;
		nextTile = fetchNext();
	}

	GraphicsTile fetchNext() {
		if (tileIndex >= graphics.tcount)
			return null;
		GraphicsTile result = graphics.getTile(tileIndex++);
		IRectangle r = result.getBounds();
		// Shape.intersects takes the tile bounds as x, y, width and height.
		if (area.intersects(r.x, r.y, r.width, r.height))
			return result;

		while (tileIndex < graphics.tcount) {
			result = graphics.getTile(tileIndex++);
			r = result.getBounds();
			if (area.intersects(r.x, r.y, r.width, r.height)) {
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
		GraphicsTile result = nextTile;
		nextTile = fetchNext();
		return result;
	}
}
