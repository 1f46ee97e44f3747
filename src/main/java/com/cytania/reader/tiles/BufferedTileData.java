/*
 * Shares another tile's raster and arrays and wraps that raster, which must be writable, in a
 * BufferedImage using the given color model.
 */
package com.cytania.reader.tiles;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

class BufferedTileData extends TileData {
    BufferedImage image;

    public BufferedTileData(TileData data, ColorModel cm) {
	super(data);
	image = new BufferedImage(cm, (WritableRaster) raster, false, new Hashtable());
    }
}
