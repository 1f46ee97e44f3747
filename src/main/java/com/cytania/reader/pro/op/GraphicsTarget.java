/*
 * Wraps a tile's data buffer in a three-band sRGB BufferedImage, so Java2D drawing writes straight
 * into the tile. The image and its Graphics2D are created once, in the constructor. Operators draw
 * through graphics and subtract the target's x and y to reach image coordinates; for example, page
 * x 300 on a target at x 256 lands at 44.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.TileInfo;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.color.ColorSpace;
import java.awt.image.BandedSampleModel;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

class GraphicsTarget extends TileInfo {

	final BufferedImage image;
	final Graphics2D graphics;

	GraphicsTarget(GraphicsOp graphicsOp, TileInfo bounds, int width, int height, int tileX, int tileY, int offsetX, int offsetY) {
		super(graphicsOp, bounds.getChannels(), width, height, tileX, tileY);

		ColorModel model = createColorModel();
		SampleModel sm = createBandedSampleModel(width, height);
		DataBuffer db = getDataBuffer();
		// The raster uses db as its storage, so drawing changes the buffer's samples directly.
		WritableRaster raster = Raster.createWritableRaster(sm, db, new Point(
				0, 0));

		image = new BufferedImage(model, raster, false, new Hashtable());
		graphics = image.createGraphics();
	}

	private BandedSampleModel createBandedSampleModel(int width, int height) {

		// Bank indices 0, 1 and 2 with zero band offsets make band b read bank b, with the sample
		// for (x, y) at y * width + x; the leading 0 is DataBuffer.TYPE_BYTE, which matches the
		// color model.
		int[] bankIndices = new int[3];
		bankIndices[1] = 1;
		bankIndices[2] = 2;
		return new BandedSampleModel(0, width, height, width, bankIndices,
				new int[3]);
	}

	//always an opaque sRGB color model with byte samples
	protected ColorModel createColorModel() {
		return new ComponentColorModel(ColorSpace
				.getInstance(ColorSpace.CS_sRGB), false, false, ColorModel.OPAQUE,
				DataBuffer.TYPE_BYTE);
	}
}
