/*
 * Soft reference to cached data that, when finalized, removes its key from the SoftTileCache's
 * entries and then clears the key.
 */
package com.cytania.reader.tiles;

import java.lang.ref.SoftReference;

class SoftTileRef extends SoftReference {
    private Integer key;
    private final SoftTileCache cache;

    public SoftTileRef(SoftTileCache cache_, Object data, Integer k) {
	super(data);
	cache = cache_;
	key = k;
    }

    protected void finalize() throws Throwable {
	super.finalize();
	if (key != null) {
	    cache.entries.remove(key);
	    key = null;
	}
    }
}
