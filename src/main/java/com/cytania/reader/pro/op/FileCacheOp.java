/*
 * Serves the source image's tiles through a file-backed store so they can be read back later
 * without recomputing the source. The constructors open a SimpleStorage grid with one slot per
 * tile position, backed by either a new temporary file or a given one. putTile writes each
 * incoming tile to that storage and hands back a copy whose expense is 1, and peekTile loads a
 * stored tile back into a fresh empty tile. The first putTile call also records per-channel
 * packing flags, and peekTile returns nothing until that has happened. finalize closes the storage
 * and deletes the backing file.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.util.Debug;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.tools.SimpleStorage;

import java.io.File;
import java.io.IOException;

/**
 * Caches the tiles of the source image in a file.
 */
public class FileCacheOp extends SingleSourceImageOp {

    /**
     * Grid store that holds the tiles on disk; it is closed in finalize, so it is not usable after
     * this op is collected.
     */
    private SimpleStorage storage;
    /**
     * Backing file, kept so finalize can delete it after closing the storage.
     */
    private File cacheFile;
    /**
     * Stays null until the first putTile, so its null check tells peekTile whether anything has
     * been stored yet.
     */
    private boolean[] channelPacked;

    public FileCacheOp(TiledImage source) throws IOException {
        // The temporary file takes its prefix and suffix from the static strings table, and
        // finalize deletes it like any other backing file.
        this(source, File.createTempFile(strings[4], strings[5]));
    }

    public FileCacheOp(TiledImage source, File cacheFile) throws IOException {
        super(source);
        this.cacheFile = cacheFile;
        // The grid size is the difference of the tile index bounds; for example, minTileX 0 and
        // maxTileX 8 give 8 columns.
        storage = new SimpleStorage(imageBounds.maxTileX - imageBounds.minTileX, imageBounds.maxTileY - imageBounds.minTileY, cacheFile);
    }

    @Override
    public TileInfo createTile(TileInfo[] data, int tileX, int tileY) {
        TileInfo ti = data[0];
        // Wraps the single source tile for this position without storing it, using the same mode
        // argument 2 as putTile.
        TileInfo result = TileInfo.createTileInfo(this, ti, tileX, tileY, 2);
        return result;
    }

    @Override
    public TileInfo peekTile(int tileX, int tileY) {
        // Before any tile has been saved there is nothing to load, so callers fall back to
        // computing the tile.
        if (channelPacked == null) {
            return null;
        } else {
            // The load fills a newly created empty tile, so a failed read leaves no partly filled
            // tile visible, because null is returned instead.
            TileInfo tileInfo = createEmptyTile(tileX, tileY);
            try {
                storage.loadTile(tileInfo);
                return tileInfo;
            } catch (IOException ex) {
                // Read errors are logged with the tile coordinates and reported as a miss rather
                // than thrown.
                Debug.error(strings[0] + tileX + strings[1] + tileY + strings[2] + ex.getMessage());
                return null;
            }
        }
    }

    @Override
    protected TileInfo putTile(TileInfo tileInfo, int tileX, int tileY) {
        if (channelPacked == null) {
            // The flags are taken only from the first stored tile, so later tiles are assumed to
            // have the same channel count.
            channelPacked = new boolean[tileInfo.getChannelCount()];
            for (int i = 0; i < channelPacked.length; i++) {
                channelPacked[i] = tileInfo.getChannel(i).isPacked();
            }
        }
        try {
            // A failed write is only logged; the wrapped tile is still returned, so a later
            // peekTile for this position may fail to load.
            storage.saveTile(tileInfo);
        } catch (IOException ex) {
            Debug.error(strings[3] + tileX + strings[1] + tileY + "" + ex.getMessage());
        }
        TileInfo result = TileInfo.createTileInfo(this, tileInfo, tileX, tileY, 2);
        // the returned tile's expense is set to 1
        result.addExpense(-result.getExpense() + 1.0);
        // addExpense adds its argument, so adding 1 minus the current expense leaves exactly 1;
        // for example, an expense of 3.5 plus (-3.5 + 1) gives 1.0.
        return result;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // The storage is closed before the file is deleted so the file is no longer held open when
        // it is removed.
        storage.close();
        cacheFile.delete();
    }

	/**
	 * Holds the message fragments and temporary-file name parts used above; the static block below
	 * fills it once, writing each entry by index.
	 */
	private static final String[] strings;
	static {
		String[] S = new String[6];
		char[] C;
		C = "".toCharArray();
		for (int i=0,cl=C.length,k=cl>1?0:1; ; k^=1) {
			while (k!=0) {
				int diff;
				switch (i%5) {
					case 0: diff='~'; break;
					case 1: diff='('; break;
					case 2: diff='\u001b'; break;
					case 3: diff='}'; break;
					default: diff='G'; break; // 71
				}
				// noinspection AssignmentToForLoopParameter
				if ((cl=C.length)<=i) k=0; else C[i] = (char)(C[i++]^diff);
			}
			if (cl<=i) break;
		}
		S[0] = new String(C).intern();
		C = "".toCharArray();
		for (int i=0,cl=C.length,k=cl>1?0:1; ; k^=1) {
			while (k!=0) {
				int diff;
				switch (i%5) {
					case 0: diff='~'; break;
					case 1: diff='('; break;
					case 2: diff='\u001b'; break;
					case 3: diff='}'; break;
					default: diff='G'; break; // 71
				}
				// noinspection AssignmentToForLoopParameter
				if ((cl=C.length)<=i) k=0; else C[i] = (char)(C[i++]^diff);
			}
			if (cl<=i) break;
		}
		S[1] = new String(C).intern();
		C = "".toCharArray();
		for (int i=0,cl=C.length,k=cl>1?0:1; ; k^=1) {
			while (k!=0) {
				int diff;
				switch (i%5) {
					case 0: diff='~'; break;
					case 1: diff='('; break;
					case 2: diff='\u001b'; break;
					case 3: diff='}'; break;
					default: diff='G'; break; // 71
				}
				// noinspection AssignmentToForLoopParameter
				if ((cl=C.length)<=i) k=0; else C[i] = (char)(C[i++]^diff);
			}
			if (cl<=i) break;
		}
		S[2] = new String(C).intern();
		C = "".toCharArray();
		for (int i=0,cl=C.length,k=cl>1?0:1; ; k^=1) {
			while (k!=0) {
				int diff;
				switch (i%5) {
					case 0: diff='~'; break;
					case 1: diff='('; break;
					case 2: diff='\u001b'; break;
					case 3: diff='}'; break;
					default: diff='G'; break; // 71
				}
				// noinspection AssignmentToForLoopParameter
				if ((cl=C.length)<=i) k=0; else C[i] = (char)(C[i++]^diff);
			}
			if (cl<=i) break;
		}
		S[3] = new String(C).intern();
		C = "".toCharArray();
		for (int i=0,cl=C.length,k=cl>1?0:1; ; k^=1) {
			while (k!=0) {
				int diff;
				switch (i%5) {
					case 0: diff='~'; break;
					case 1: diff='('; break;
					case 2: diff='\u001b'; break;
					case 3: diff='}'; break;
					default: diff='G'; break; // 71
				}
				// noinspection AssignmentToForLoopParameter
				if ((cl=C.length)<=i) k=0; else C[i] = (char)(C[i++]^diff);
			}
			if (cl<=i) break;
		}
		S[4] = new String(C).intern();
		C = "".toCharArray();
		for (int i=0,cl=C.length,k=cl>1?0:1; ; k^=1) {
			while (k!=0) {
				int diff;
				switch (i%5) {
					case 0: diff='~'; break;
					case 1: diff='('; break;
					case 2: diff='\u001b'; break;
					case 3: diff='}'; break;
					default: diff='G'; break; // 71
				}
				// noinspection AssignmentToForLoopParameter
				if ((cl=C.length)<=i) k=0; else C[i] = (char)(C[i++]^diff);
			}
			if (cl<=i) break;
		}
		S[5] = new String(C).intern();
	strings = S; }
}
