/*
 * Caches tile data per column and row through soft references, so the garbage collector may drop
 * entries under memory pressure.
 */
package com.cytania.reader.tiles;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

class SoftTileTable {
    int tileWidth;
    int tileHeight;
    Hashtable entries;

    public SoftTileTable(int tileWidth_, int tileHeight_) {
	entries = new Hashtable();
	tileWidth = tileWidth_;
	tileHeight = tileHeight_;
    }

    public Object get(int c, int r) {
	// Key is r * tileWidth + c; with tileWidth 256, column 3 and row 2 give 515.
	Integer i = new Integer(r * tileWidth + c);
	SoftReference ref = (SoftReference) entries.get(i);
	if (ref != null) {
	    return ref.get();
	}
	return null;
    }

    public void put(int c, int r, Object data) {
	Integer i = new Integer(r * tileWidth + c);
	SoftTileEntry ref = new SoftTileEntry(this, data, i);
	entries.put(i, ref);
    }

    /**
     * Returns the removed reference entry, not the tile data, or null.
     */
    public Object remove(int c, int r) {
	Integer i = new Integer(r * tileWidth + c);
	return entries.remove(i);
    }
}
