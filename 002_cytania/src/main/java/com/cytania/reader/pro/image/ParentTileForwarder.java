/*
 * Routes a batch of tile requests for a TiledImage. Tiles the image already holds go to the
 * listener at once. The rest are requested from the image's parent, with this object as the
 * callback. Arriving tiles are processed and stored before they are passed on, and failures are
 * passed on with the image as their source.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.geom.Point;
import com.cytania.java.util.Vector;

class ParentTileForwarder implements TileListener {
	TileListener listener;
	TiledImage image;

	public ParentTileForwarder(TiledImage image, TileListener listener, Point[] tiles) {
		this.listener = listener;
		this.image = image;
		requestMissingTiles(tiles, image, listener);
	}

	private void requestMissingTiles(Point[] tiles, TiledImage image, TileListener listener) {
		Vector v = new Vector();
		int length = tiles.length;
		for (int i = 0; i < length; i++) {
			// Null entries are skipped. A point's x is the tile column and its y is the tile row.
			if (tiles[i] == null) continue;
			int row = tiles[i].y;
			int col = tiles[i].x;

			TileInfo ti = image.peekTile(col, row);
			if (ti != null) {
				listener.tileReady(image, ti, col, row);
			} else {
				v.add(tiles[i]);
			}
		}
		Point[] missing = new Point[v.size()];
		v.toArray(missing);
		// This call is made even when every tile was found, in which case the array is empty.
		image.requestTilesFromParent(this, missing);
	}

	public void tileReady(TileSource source, TileInfo newTile, int tx, int ty) {
		newTile = image.processTile(newTile, tx, ty);
		newTile = image.putTile(newTile, tx, ty);
		// The coordinates passed on are those stored in the tile that putTile returns, not tx and
		// ty.
		listener.tileReady(source, newTile, newTile.tx, newTile.ty);
	}

	public void tileFailed(TileSource source, Exception reason, int tx, int ty) {
		listener.tileFailed(image, reason, tx, ty);
	}

}
