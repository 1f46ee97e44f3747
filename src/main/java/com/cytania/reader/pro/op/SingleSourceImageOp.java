/*
 * Base for ops with a single input. The constructors pass straight to TiledImageOp, and both
 * overrides name only the inherited parent image, so each output tile depends on just one parent
 * tile.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * Superclass for single source Ops.
 */
public abstract class SingleSourceImageOp extends TiledImageOp {

	public SingleSourceImageOp(TiledImage source, ColorInfo colorInfo) {
		super(source, colorInfo);
	}

	public SingleSourceImageOp(TiledImage parent, ImageBounds imageBounds) {
		super(parent, imageBounds);
	}

	protected SingleSourceImageOp(TiledImage parent, ColorInfo colorInfo, ImageBounds imageBounds) {
		super(parent, colorInfo, imageBounds);
	}

	public SingleSourceImageOp(TiledImage source) {
		super(source);
	}

	public SingleSourceImageOp(TileInfo source[][], ColorInfo colorInfo) {
		super(source, colorInfo);
	}

	/**
	 * @return parentImage
	 */
	@Override
	public TiledImage[] getSources() {
		return new TiledImage[] { parent };
	}

	@Override
	public TileIndex[] getRequiredTiles(int tileX, int tileY) {
		// Output tile (tileX, tileY) needs only the parent tile at the same indices, e.g. tile (3,
		// 1) asks for parent tile (3, 1).
		TileIndex tileIndex = new TileIndex(parent, tileX, tileY);
		return new TileIndex[] { tileIndex };
	}

}
