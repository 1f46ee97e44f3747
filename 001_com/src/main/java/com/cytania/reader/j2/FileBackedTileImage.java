/*
 * Keeps the tiles of a tile-based image in a temporary file instead of memory. When a tile is
 * reported ready, and again for any left when the image completes, its byte or int array is
 * written to a TileFileStore and the in-memory reference is cleared. The freed arrays go to a
 * small pool that createByteTile, createIntTile and the tile readers draw from. Reading a tile
 * waits until the store reports data for it, then loads it into a pooled or new array. The store
 * exists only after setDimensions has run.
 */
package com.cytania.reader.j2;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

class FileBackedTileImage extends TileBasedImage {
    /**
     * Created in setDimensions; it stays null if creating it fails, since the IOException is only
     * printed.
     */
    TileFileStore tileStore;
    File file;
	private static String errorText = decode("");

    /**
     * Pool of spare tile arrays, holding at most as many as there are tiles across; pollBuffer
     * takes them last-in first-out.
     */
    Vector tileBuffers = new Vector();

    // strings are kept XOR-encoded in the class file
    private static String decode(String s) {
	char[] chars = s.toCharArray();
	for(int i = 0; i < chars.length; i++) {
	    int key;
	    switch(i % 5) {
		case 0: key = 68; break;
		case 1: key = 74; break;
		case 2: key = 46; break;
		case 3: key = 9; break;
		default: key = 68; break;
	    }
	    chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
    }

    public FileBackedTileImage(boolean isByteImage, int imageWidth, int imageHeight, File tmpFile)
	    throws IOException {
	super(isByteImage, imageWidth, imageHeight);
	file = tmpFile;
    }

    public FileBackedTileImage(int type, int imageWidth, int imageHeight, File tmpFile)
	    throws IOException {
	super(type, imageWidth, imageHeight);
	file = tmpFile;
    }

    public void setDimensions(int imageWidth, int imageHeight) {
	super.setDimensions(imageWidth, imageHeight);
	try {
	    tileStore = new TileFileStore(getNumXTiles(imageWidth), getNumYTiles(imageHeight), file);
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * After the superclass finishes, writes every tile still held in barray2 or iarray2 to the
     * store, leaving the loops early when the abort flag is set.
     */
    public void imageComplete(int status) {
        int abortFlag = IRenderedImage.abortFlag;
	super.imageComplete(status);
	int ynumtiles = getNumYTiles();
	int xnumtiles = getNumXTiles();
	if(barray2 != null) {
	    for(int y = 0; y < ynumtiles; y++) {
		if(abortFlag != 0)
            break;
		for(int x = 0; x < xnumtiles; x++) {
		    if(abortFlag != 0)
		        break;
		    if(barray2[y][x] != null) {
			saveTile(x, y);
			barray2[y][x] = null;
		    }
		    if(abortFlag != 0)
		        break;
		}
		if(abortFlag != 0)
		    break;
	    }
	} else if(iarray2 != null) {
	    for(int y = 0; y < ynumtiles; y++) {
		for(int x = 0; x < xnumtiles; x++) {
                    if(abortFlag != 0)
                    break;
		    if(iarray2[y][x] != null) {
			saveTile(x, y);
			iarray2[y][x] = null;
		    }
                    if(abortFlag != 0)
                    break;
		}
                if(abortFlag != 0)
                break;
	    }
	}
    }

    /**
     * The tiles entry is cleared only when the save succeeded, so a failed write keeps the tile in
     * memory.
     */
    protected void tileReady(int x, int y) {
	super.tileReady(x, y);
	boolean saved = saveTile(x, y);
	if(saved) {
	    tiles[y][x] = null;
	}
    }

    /**
     * Returns true only when the store accepted the tile. The finally block also runs after that
     * return, so the array is pooled whether or not the write succeeded, as long as the pool is
     * not full.
     */
    private boolean saveTile(int x, int y) {
	if(barray2 != null) {
	    byte[] data = barray2[y][x];
	    barray2[y][x] = null;
	    try {
		tileStore.save(x, y, data);
            // go to finally so that it is saved back to tileBuffers in finally
 	        return true;
	    } catch (IOException e) {
		e.printStackTrace();
	    } finally {
		if(tileBuffers.size() < getNumXTiles()) {
		    tileBuffers.addElement(data);
		}
	    }
	} else if(iarray2 != null) {
	    int[] data = iarray2[y][x];
	    iarray2[y][x] = null;
	    try {
		tileStore.save(x, y, data);
            // go to finally so that it is saved back to tileBuffers in finally
 	        return true;
	    } catch (IOException e) {
		e.printStackTrace();
	    } finally {
		if(tileBuffers.size() < getNumXTiles()) {
		    tileBuffers.addElement(data);
		}
	    }
	} else {
	    // Neither tile array exists, so nothing is saved and false is returned.
	    System.err.println(errorText);
	}
	return false;
    }
    /**
     * Returns data for tileX, tileY
     */
    protected byte[] getByteTileData(int tileX, int tileY) {
        int abortFlag = IRenderedImage.abortFlag;
	int numBytes = tileStore.getDataLength(tileY, tileX);
	// A length of 0 means the tile has not been written yet; the loop checks again every 50 ms.
	while(numBytes == 0) {

            // wait for the time in which tile is saved into file
            try {
		Thread.sleep(50);
	    } catch (InterruptedException e) {
	    }
            numBytes = tileStore.getDataLength(tileY, tileX);

            if(abortFlag != 0)break;
	}
	byte[] data = null;

	Object buffer = pollBuffer();
	if(buffer != null) {
            data = (byte[]) buffer;
            if(abortFlag != 0)data = new byte[numBytes];
	} else {
	    data = new byte[numBytes];
	}

	try {
	    tileStore.load(tileY, tileX, data);
	} catch (IOException e) {
            e.printStackTrace();
	}
	return data;
    }

    protected int[] getIntTiledata(int tileX, int tileY) {
        int abortFlag = IRenderedImage.abortFlag;
	int numPixels = tileStore.getDataLength(tileY, tileX);
	while(numPixels == 0) {

	    // wait for the time in which tile is saved into file
	    try {
		    Thread.sleep(50);
		} catch (InterruptedException e) {
		}
		numPixels = tileStore.getDataLength(tileY, tileX);

        if(abortFlag != 0)break;
	}
	int[] data = null;

	Object buffer = pollBuffer();
	if(buffer != null) {
	    data = (int[]) buffer;
        if(abortFlag != 0)data = new int[numPixels];
	} else {
	    data = new int[numPixels];
	}

	try {
	    tileStore.load(tileY, tileX, data);
	} catch (IOException e) {
            e.printStackTrace();
	}
	return data;
    }

    /**
     * Synchronized so that the size check and the removal of the last element happen together.
     */
    private synchronized Object pollBuffer() {
	Object buffer = null;
	int size = tileBuffers.size();
	if(size > 0) {
	    buffer = tileBuffers.get(size - 1);
	    tileBuffers.removeElementAt(size - 1);
	}
	return buffer;
    }

    /**
     * Reuses a pooled array when one is there, otherwise falls back to the superclass allocation.
     */
    protected byte[] createByteTile() {
	Object buffer = pollBuffer();
	if(buffer != null) {
	    return (byte[]) buffer;
	}
	return super.createByteTile();
    }

    protected int[] createIntTile() {
	Object buffer = pollBuffer();
	if(buffer != null) {
	    return (int[]) buffer;
	}
	return super.createIntTile();
    }

    protected void finalize() throws Throwable {
	super.finalize();
	tileStore = null;
    }
}
