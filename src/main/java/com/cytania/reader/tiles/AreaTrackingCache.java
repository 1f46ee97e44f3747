/*
 * Tracks, per tile, the region still waiting for pixels and marks a tile done once setPixels has
 * covered all of it. Edge tiles are clipped to the image bounds. setDimensions must run before any
 * setPixels, since it allocates the area and done grids. getTile sleeps in 50 ms steps until
 * complete is true and either the done grid has been cleared or its tile is marked. It then wraps
 * the inherited byte or int tile data through TileFactory.
 */
package com.cytania.reader.tiles;

import com.cytania.reader.Cache;

import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.image.ColorModel;
import java.io.IOException;

class AreaTrackingCache extends Cache {
    /**
     * Indexed [tileY][tileX]; an entry stays null until setPixels first touches that tile.
     */
    Area[][] areas;//tile parts that must be set by setPixels();
    boolean[][] tileDone;
    boolean complete;

    public AreaTrackingCache(boolean option, int tileW, int tileH) throws IOException {
	super(option, tileW, tileH);
    }

    public AreaTrackingCache(int width, int height, int cacheType) throws IOException {
	super(width, height, cacheType);
    }

    public void imageComplete(int imageIndex) {
	super.imageComplete(imageIndex);
	// Clearing the done grid lets every waiting getTile through once complete is set.
	tileDone = null;
	complete = true;
    }

    public void setDimensions(int width, int height) {
	super.setDimensions(width, height);
	areas = new Area[getNumYTiles()][getNumXTiles()];
	tileDone = new boolean[getNumYTiles()][getNumXTiles()];
    }

    public Object getTile(int x, int y, Boolean unpackIndexsColor) {
	// wait until the image is complete and the tile has been filled
	while (!complete || (tileDone != null && !tileDone[y][x])) {
	    try {
		Thread.sleep(50);
	    } catch (InterruptedException e) {
	    }
	}
	Object tileData = null;
	if (barray2 != null) {
	    tileData = TileFactory.bytesToTile(getByteTileData(y, x), colorModel, tileWidth, tileHeight);
	} else if (iarray2 != null) {
	    tileData = TileFactory.intsToTile(getIntTiledata(y, x), unpackIndexsColor, tileWidth, tileHeight);
	}
	return tileData;
    }

    protected int[] getIntTiledata(int y, int x) {
	return iarray2[y][x];
    }

    protected byte[] getByteTileData(int y, int x) {
	return barray2[y][x];
    }

    public void setPixels(int x, int y, int w, int h, ColorModel cm, byte[] data, int dataOffset, int scanSize) {
	super.setPixels(x, y, w, h, cm, data, dataOffset, scanSize);
	removeRect(x, y, w, h);
    }

    public void setPixels(int x, int y, int w, int h, ColorModel cm, int[] data, int dataOffset, int scanSize) {
	super.setPixels(x, y, w, h, cm, data, dataOffset, scanSize);
	removeRect(x, y, w, h);
    }

    protected void removeRect(int x, int y, int w, int h) {
	Rectangle imageRect = new Rectangle(0, 0, width, height);
	Area a = new Area(new Rectangle(x, y, w, h));
	// Both loops step by whole tiles from the rectangle's corner, taking one sample point per tile
	// row and tile column to find which tiles the rectangle touches.
	for (int k = 0; k < h; k += tileHeight) {
	    int tileY = YToTileY(y + k);
	    for (int i = 0; i < w; i += tileWidth) {
		int tileX = XToTileX(x + i);
		if (areas[tileY][tileX] == null) {
		    // Edge tiles only wait for pixels inside the image: a width of 100 with tileWidth 64
		    // gives tile column 1 an area spanning x 64 to 99.
		    areas[tileY][tileX] = new Area(imageRect.intersection(new Rectangle(tileX * tileWidth, tileY * tileHeight, tileWidth, tileHeight)));
		}
		areas[tileY][tileX].subtract(a);
		if (areas[tileY][tileX].isEmpty()) {
		    tileReady(tileX, tileY);
		}
	    }
	}
    }

    protected void tileReady(int x, int y) {
	tileDone[y][x] = true;
    }
}
