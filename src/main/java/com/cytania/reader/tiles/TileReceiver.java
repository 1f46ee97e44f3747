/*
 * Collects the tiles that JAI computes for the wrapped PlanarImage. The TileComputeListener
 * registered in the constructor hands each raster to putTile. putTile stores it in a SoftTileCache
 * sized to the tile grid and notifies action listeners. getTile only reads that cache, so it
 * returns null for tiles not yet computed or already reclaimed by the garbage collector. putTile
 * is synchronized and ignores tiles still cached, so a tile notifies listeners at most once while
 * it stays cached.
 */
package com.cytania.reader.tiles;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.Raster;

import javax.media.jai.PlanarImage;
import javax.media.jai.TileComputationListener;

class TileReceiver extends PlanarImageWrapper {
	// A Listener for ImageJAI
	TileComputationListener computationListener;
	SoftTileCache tileCache;
	ActionListener actionListener;

	public TileReceiver(PlanarImage image) {
        super(image);
		tileCache = new SoftTileCache(image.getNumXTiles(), image.getNumYTiles());
		computationListener = new TileComputeListener(this);
		image.addTileComputationListener(computationListener);
	}

	// called from TileComputationListener
	synchronized void putTile(int tileX, int tileY, Raster tile) {
		if (!tileCache.contains(tileX, tileY)) {
			tileCache.put(tileX, tileY, tile);
			if (actionListener != null) {
				// The event source is the tile's row-major index, the same key SoftTileCache uses:
				// with 4 columns, tile (1, 2) gives 2*4 + 1 = 9.
				Integer id = new Integer(tileY*getNumXTiles() + tileX);
				actionListener.actionPerformed(new ActionEvent(id, ActionEvent.ACTION_PERFORMED, text));
			}
		}
	}

	public void addActionListener(ActionListener al) {
		// AWTEventMulticaster chains listeners, so this one field can hold any number of them.
		actionListener = AWTEventMulticaster.add(actionListener, al);
	};

	public void removeActionListener(ActionListener al) {
		actionListener = AWTEventMulticaster.remove(actionListener, al);
	};

	public Raster getTile(int tileX, int tileY) {
		return fetchTile(tileX, tileY);
	}

	private Raster fetchTile(int tileX, int tileY) {
		Raster r = (Raster) tileCache.get(tileX, tileY);
		return r;
	}

	private static String text;

	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 40;
				break;
			case 1:
				chars[i] ^= 93;
				break;
			case 2:
				chars[i] ^= 21;
				break;
			case 3:
				chars[i] ^= 107;
				break;
			default:
				chars[i] ^= 105;
				break;
			}
		}
		text = new String(chars).intern();
	}
}
