package com.cytania.reader.pro.image;

import com.cytania.java.geom.IPoint;
import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.decoder.ImageBounds;

public abstract class TileSource {
	public static int flag;

	/**
	 * get the TileInfo with number tx in x-axis and ty in y-axis
	 */
	public abstract TileInfo getTile(int tx, int ty);

	public abstract TileInfo peekTile(int tx, int ty);

	/**
	 * get the image area with top left x-coordinate 'x', top left
	 * y-coordinate'y', width 'wp' and height 'hp'
	 */
	public abstract TileInfo getArea(int x, int y, int wp, int hp);

	/**
	 * get a reference to parent TileSource
	 */
	public abstract TileSource getParent();

	public abstract void requestTiles(TileListener listener, IPoint[] reqs);

	public abstract ImageBounds getImageBounds();

	public abstract TileCache getTileCache();

	public abstract ColorInfo getColorInfo();

	/**
	 * Integer division maps a pixel to its tile. Example: tileWidth 256, x 600 gives column 2.
	 * Division truncates toward zero, so x -10 also gives column 0.
	 */
	public final TileInfo getTileForPoint(int x, int y) {
		ImageBounds ib = getImageBounds();
		int tile_col = x / ib.tileWidth;
		int tile_row = y / ib.tileHeight;
		return getTile(tile_col, tile_row);
	}

	public final IRectangle tileToArea(TileInfo tileInfo) {
		ImageBounds ib = getImageBounds();
		return ib.tileToArea(tileInfo.tx, tileInfo.ty);
	}

	/**
	 * returns rectangle which includes all tiles which cover the given area
	 */
	public IRectangle getEnclosingTiles(IRectangle tilesToLoad) {
		return getEnclosingTiles(tilesToLoad, true);
	}

	public IRectangle getEnclosingTiles(IRectangle tilesToLoad, boolean checked) {
		ImageBounds ib = getImageBounds();
		// Non-positive starts subtract one tile. Example: x -10 gives -1, and x 0 also gives -1.
		// The checked variant clamps this to the minimum tile.
		int x1 = (tilesToLoad.x > 0) ? tilesToLoad.x / ib.tileWidth
				: tilesToLoad.x / ib.tileWidth - 1;
		int y1 = (tilesToLoad.y > 0) ? tilesToLoad.y / ib.tileHeight
				: tilesToLoad.y / ib.tileHeight - 1;
		// Rounds the end up to a whole tile. Example: tileWidth 256, x2 511 gives 1 and x2 512
		// gives 2.
		int x2 = (tilesToLoad.x2 + ib.tileWidth) / ib.tileWidth - 1;
		int y2 = (tilesToLoad.y2 + ib.tileHeight) / ib.tileHeight - 1;
		return checked ? checkRecT(x1, y1, x2, y2) : new IRectangle(new IPoint(
				x1, y1), new IPoint(x2, y2));
	}

	/**
	 * returns rectangle which includes the tiles lying inside the given area,
	 * clipped to the tile bounds
	 */
	protected IRectangle getEnclosedTiles(IRectangle imageArea, boolean selected) {
		ImageBounds ib = getImageBounds();
		// Rounds the start up, so a partly covered first tile is skipped. Example: x 100,
		// tileWidth 256 gives 1. Width rounds up only when selected is true.
		int x = (imageArea.x + ib.tileWidth - 1) / ib.tileWidth;
		int y = (imageArea.y + ib.tileHeight - 1) / ib.tileHeight;
		int w = (imageArea.width + (selected ? ib.tileWidth - 1 : 0))
				/ ib.tileWidth;
		int h = imageArea.height / ib.tileHeight;
		IRectangle rt = new IRectangle(x, y, w, h);
		return checkRecT(rt.x, rt.y, rt.x2, rt.y2);
	}

	/**
	 * adjust x1, y1, x2, y2 so that tiles stay into tile bounds
	 */
	protected final IRectangle checkRecT(int x1, int y1, int x2, int y2) {
		ImageBounds ib = getImageBounds();
		// Clamps each bound independently; x1 may still end up greater than x2.
		x1 = Math.max(x1, ib.minTileX);
		y1 = Math.max(y1, ib.minTileY);
		x2 = Math.min(x2, ib.maxTileX);
		y2 = Math.min(y2, ib.maxTileY);
		return new IRectangle(new IPoint(x1, y1), new IPoint(x2, y2));
	}
}
