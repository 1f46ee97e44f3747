/*
 * Notified with a finished tile at tx, ty, or the exception that failed it.
 */
package com.cytania.reader.pro.image;

public interface TileListener {
	void tileReady(TileSource ts, TileInfo ti, int tx, int ty);
	void tileFailed(TileSource ts, Exception ex, int tx, int ty);
}
