/*
 * Holds one tile as a raster, its color model and the primitive array behind it; each public
 * constructor sets one of the int, byte or short arrays. The two createClone methods build a new
 * tile of the same array type with fresh, zero-filled storage, either matching this tile's buffer
 * layout or resized to w by h, keeping the raster's origin. Neither copies pixel values.
 */
package com.cytania.reader.tiles;

import java.awt.Point;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

class TileData {
    Raster raster;
    ColorModel colorModel;

    int[] intData;
    byte[] byteData;
    short[] shortData;

    private TileData() {
    }

    /**
     * Shares the other tile's raster and arrays rather than copying them, so changes through one
     * show in the other.
     */
    protected TileData(TileData other) {
	this.raster = other.raster;
	this.colorModel = other.colorModel;

	this.intData = other.intData;
	this.byteData = other.byteData;
	this.shortData = other.shortData;
    }

    public TileData(Raster raster, ColorModel colorModel, int[] data) {
	this.raster = raster;
	this.colorModel = colorModel;
	this.intData = data;
    }

    public TileData(Raster raster, ColorModel colorModel, byte[] data) {
	this.raster = raster;
	this.colorModel = colorModel;

	this.byteData = data;
    }

    public TileData(Raster raster, ColorModel colorModel, short[] data) {
	this.raster = raster;
	this.colorModel = colorModel;

	this.shortData = data;
    }


    public TileData createClone() {
	TileData ret = new TileData();
	ret.colorModel = colorModel;
	DataBuffer b = raster.getDataBuffer();
	DataBuffer dest;
	// Checked in the order int, byte, short; with no array set a NullPointerException is thrown.
	if (intData != null) {
	    ret.intData = new int[intData.length];
	    // The new buffer reuses the source buffer's size and offset, so the same sample model can
	    // address it.
	    dest = new DataBufferInt(ret.intData, b.getSize(), b.getOffset());
	} else if (byteData != null) {
	    ret.byteData = new byte[byteData.length];
	    dest = new DataBufferByte(ret.byteData, b.getSize(), b.getOffset());
	} else if (shortData != null) {
	    ret.shortData = new short[shortData.length];
	    dest = new DataBufferShort(ret.shortData, b.getSize(), b.getOffset());
	} else throw new NullPointerException();

	SampleModel source = raster.getSampleModel();
	SampleModel sm = source;
	ret.raster = WritableRaster.createWritableRaster(sm, dest, new Point(raster.getMinX(), raster.getMinY()));

	return ret;
    }

    public TileData createClone(int w, int h) {
	TileData ret = new TileData();
	ret.colorModel = colorModel;
	// One array element per pixel: w 64 and h 32 give 2048 elements.
	int size = w * h;
	DataBuffer dest;
	if (intData != null) {
	    ret.intData = new int[size];
	    dest = new DataBufferInt(ret.intData, size, 0);
	} else if (byteData != null) {
	    ret.byteData = new byte[size];
	    dest = new DataBufferByte(ret.byteData, size, 0);
	} else if (shortData != null) {
	    ret.shortData = new short[size];
	    dest = new DataBufferShort(ret.shortData, size, 0);
	} else throw new NullPointerException();

	SampleModel source = raster.getSampleModel();
	SampleModel newSm = source.createCompatibleSampleModel(w, h);
	ret.raster = WritableRaster.createWritableRaster(newSm, dest, new Point(raster.getMinX(), raster.getMinY()));

	return ret;
    }
}
