package com.cytania.reader.tiles;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

/**
 * Class is used to cache image tiles. Tiles are stored in SoftReferences, so
 * they may be garbage collected when memory runs low. Tiles are keyed by
 * row * columns + col.
 */
public class SoftTileCache implements TileDataCache {
    Hashtable entries = new Hashtable();
    int rows, columns;

    public SoftTileCache(int columns, int rows) {
	this.columns = columns;
	this.rows = rows;
    }

    /**
     * Get tile from cache.
     * 
     * @param col
     *            tile coordinate
     * @param row
     *            tile coordinate
     * @return previously set tile data or null
     */

    public Object get(int col, int row) {
	Integer id = new Integer(row * columns + col);
	SoftReference sr = (SoftReference) entries.get(id);
	if (sr != null) {
	    return sr.get();
	}
	return null;
    }

    /**
     * Put tile into cache
     * 
     * @param col
     * @param row
     * @param data
     */
    public void put(int col, int row, Object data) {
	Integer id = new Integer(row * columns + col);
	SoftTileRef sr = new SoftTileRef(this, data, id);
	entries.put(id, sr);
    }

    /**
     * Removes the cache entry of a tile.
     * 
     * @param col
     * @param row
     * @return the removed entry or null
     */
    public Object remove(int col, int row) {
	Integer id = new Integer(row * columns + col);
	return entries.remove(id);
    }

    public void removeAll() {
	if (entries.size() > 0) {
	    entries = new Hashtable();
	}
    }

    /**
     * Tests whether tile data is still cached.
     * 
     * @param col
     * @param row
     * @return true if the tile data is available
     */
    public boolean contains(int col, int row) {
	Integer id = new Integer(row * columns + col);
	SoftReference sr = (SoftReference) entries.get(id);
	if (sr != null) {
	    if (sr.get() != null) {
		return true;
	    }
	}
	return false;
    }
}
