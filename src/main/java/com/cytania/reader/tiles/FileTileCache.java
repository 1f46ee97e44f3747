/*
 * Extends the area-tracking cache so that each fully written tile moves from the in-memory byte or
 * int tile grid into a DiskTileStore and is read back on request. setDimensions opens the store
 * sized to the tile grid. tileReady saves each finished tile, and imageComplete saves whatever
 * tiles are still held in memory. Arrays released by saving go into a bounded pool that feeds both
 * new tiles and load targets. Loads sleep in 50 ms steps until the store reports a nonzero stored
 * length for the tile.
 */
package com.cytania.reader.tiles;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

class FileTileCache extends AreaTrackingCache {
    File file;
    DiskTileStore tileStore;
    /**
     * Capped at getNumXTiles entries by saveTile; pollPooledBuffer takes from the end, so the most
     * recently returned array is reused first.
     */
    Vector bufferPool = new Vector();

    public FileTileCache(boolean option, int tileW, int tileH, File file) throws IOException {
	super(option, tileW, tileH);
	this.file = file;
    }

    public FileTileCache(int width, int height, int cacheType, File file) throws IOException {
	super(width, height, cacheType);
	this.file = file;
    }

    public void setDimensions(int width, int height) {
	super.setDimensions(width, height);
	try {
	    // A failure here is only printed, and tileStore then stays null.
	    tileStore = new DiskTileStore(getNumXTiles(width), getNumYTiles(height), file);
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    public void imageComplete(int imageIndex) {
	super.imageComplete(imageIndex);
	int tilesY = getNumYTiles();
	int tilesX = getNumXTiles();
	for (int i = 0; i < tilesY; i++) {
	    for (int k = 0; k < tilesX; k++) {
		if (barray2 != null) {
		    if (barray2[i][k] != null) {
			saveTile(k, i);
			barray2[i][k] = null;
		    }
		} else if (iarray2 != null) {
		    if (iarray2[i][k] != null) {
			saveTile(k, i);
			iarray2[i][k] = null;
		    }
		}
	    }
	}
    }

    protected void tileReady(int x, int y) {
	super.tileReady(x, y);
	boolean tileSaved = saveTile(x, y);
	if (tileSaved) {
	    // The tracked area is dropped only after a successful save; on failure it remains, though
	    // empty.
	    areas[y][x] = null;
	}
    }

    private boolean saveTile(int x, int y) {
	if (barray2 != null) {
	    byte[] data = barray2[y][x];
	    // The grid slot is cleared before saving, and the finally block pools the array even when
	    // save throws.
	    barray2[y][x] = null;
	    try {
		tileStore.save(x, y, data);
		return true;
	    } catch (IOException e) {
		e.printStackTrace();
	    } finally {
		// With 8 tile columns the pool keeps at most 8 arrays; further ones are left for garbage
		// collection.
		if (bufferPool.size() < getNumXTiles()) {
		    bufferPool.addElement(data);
		}
	    }
	} else if (iarray2 != null) {
	    int[] data = iarray2[y][x];
	    iarray2[y][x] = null;
	    try {
		tileStore.save(x, y, data);
		return true;
	    } catch (IOException e) {
		e.printStackTrace();
	    } finally {
		if (bufferPool.size() < getNumXTiles()) {
		    bufferPool.addElement(data);
		}
	    }
	} else {
	    System.err.println(text);
	}
	return false;
    }

    private static String text;

    static {
	char[] chars = "".toCharArray();
	for (int i = 0; i < chars.length; i++) {
	    switch (i % 5) {
		case 0:
		    chars[i] ^= 5;
		    break;
		case 1:
		    chars[i] ^= 6;
		    break;
		case 2:
		    chars[i] ^= 75;
		    break;
		case 3:
		    chars[i] ^= 44;
		    break;
		default:
		    chars[i] ^= 6;
		    break;
	    }
	}
	text = new String(chars).intern();
    }

    protected byte[] getByteTileData(int y, int x) {
	int size = tileStore.storedLength(x, y);
	// A stored length of 0 is read as "not written yet", so this blocks until the tile has been
	// saved.
	while (size == 0) {
	    try {
		Thread.sleep(50);
	    } catch (InterruptedException e) {
	    }
	    size = tileStore.storedLength(x, y);
	}
	byte[] tempData = null;
	// A pooled array is preferred to a new one; only a fresh allocation uses the stored size.
	Object o = pollPooledBuffer();
	if (o != null) {
	    tempData = (byte[]) o;
	} else {
	    tempData = new byte[size];
	}
	try {
	    tileStore.load(x, y, tempData);
	} catch (IOException e) {
	    e.printStackTrace();
	}
	return tempData;
    }

    protected int[] getIntTiledata(int y, int x) {
	int size = tileStore.storedLength(x, y);
	while (size == 0) {
	    try {
		Thread.sleep(50);
	    } catch (InterruptedException e) {
	    }
	    size = tileStore.storedLength(x, y);
	}
	int[] tempData = null;
	Object o = pollPooledBuffer();
	if (o != null) {
	    tempData = (int[]) o;
	} else {
	    tempData = new int[size];
	}
	try {
	    tileStore.load(x, y, tempData);
	} catch (IOException e) {
	    e.printStackTrace();
	}
	return tempData;
    }

    /**
     * Synchronized so two threads can never take the same pooled array.
     */
    private synchronized Object pollPooledBuffer() {
	Object o = null;
	int n = bufferPool.size();
	if (n > 0) {
	    o = bufferPool.get(n - 1);
	    bufferPool.removeElementAt(n - 1);
	}
	return o;
    }

    /**
     * Tile creation draws from the same pool that saving fills, so arrays cycle between writing
     * and storage.
     */
    protected byte[] createByteTile() {
	Object o = pollPooledBuffer();
	if (o != null) {
	    return (byte[]) o;
	}
	return super.createByteTile();
    }

    protected int[] createIntTile() {
	Object o = pollPooledBuffer();
	if (o != null) {
	    return (int[]) o;
	}
	return super.createIntTile();
    }

    protected void finalize() throws Throwable {
	super.finalize();
	tileStore = null;
    }
}
