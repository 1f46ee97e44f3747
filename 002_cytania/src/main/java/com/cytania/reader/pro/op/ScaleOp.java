/*
 * Picks a scaling strategy once, at construction, from the ratio of the parent size to the target
 * size, and hands the chosen image to the superclass. The float constructors first turn the scale
 * factors into a target Dimension. Each output tile then depends only on the tile with the same
 * index, which createTile passes on to TileInfo.createTileInfo.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.Dimension;
import com.cytania.java.geom.Rectangle;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class ScaleOp extends TiledImageOp {

	public ScaleOp(TiledImage parent, Dimension dim) {
		this(parent, dim, 3, 1d);
	}

	public ScaleOp(TiledImage parent, Dimension dim, int order, double blur) {
		super(chooseScaler(parent, dim, order, blur));
	}

	private static TiledImage chooseScaler(TiledImage parent, Dimension dim, int order, double blur) {
		Rectangle bounds = parent.getImageBounds();
		float f1 = (float) bounds.width / dim.width;
		float f2 = (float) bounds.height / dim.height;

		// Scales down when at least one ratio is above 1 and the other is at least 1; 2000x1000 to
		// 1000x1000 gives ratios 2 and 1.
		if (f1 > 1f && f2 > 1f || f1 == 1f && f2 > 1f || f1 > 1f && f2 == 1f) {
			return new ScaleDownOp(parent, dim, order, blur);
		} else if (f1 < 1f && f2 < 1f || f1 == 1f && f2 < 1f || f1 < 1f && f2 == 1f) {
			return new ScaleUpOp(parent, dim);
		} else if (f1 == 1f && f2 == 1f) {
			return parent;
		} else {
			throw new IllegalArgumentException(errorMessage);
		}
	}

	public ScaleOp(TiledImage parent, float scale) {
		this(parent, scale, 3, 1d);
	}

	public ScaleOp(TiledImage parent, float scale, int order, double blur) {
		// The target size is truncated, so 1001 at scale 0.5 gives 500.
		this(parent, computeScaledSize(parent.getImageBounds(), scale), order, blur);
	}

	public ScaleOp(TiledImage parent, float scaleX, float scaleY) {
		this(parent, scaleX, scaleY, 3, 1d);
	}

	public ScaleOp(TiledImage parent, float scaleX, float scaleY, int order, double blur) {
		this(parent, computeScaledSizeXY(parent.getImageBounds(), scaleX, scaleY), order, blur);
	}

	@Override
	public TileIndex[] getRequiredTiles(int tileX, int tileY) {

		return new TileIndex[] { new TileIndex(parent, tileX, tileY) };
	}

	@Override
	public TileInfo createTile(TileInfo[] infos, int tileX, int tileY) {
		return TileInfo.createTileInfo(this, infos[0], tileX, tileY, 2);
	}

	private static Dimension computeScaledSize(ImageBounds ib, float scale) {
		return new Dimension((int) (ib.width * scale), (int) (ib.height * scale));
	}

	private static Dimension computeScaledSizeXY(ImageBounds ib, float scaleX, float scaleY) {
		return new Dimension((int) (ib.width * scaleX), (int) (ib.height * scaleY));
	}

	private static final String errorMessage = "".intern();
}
