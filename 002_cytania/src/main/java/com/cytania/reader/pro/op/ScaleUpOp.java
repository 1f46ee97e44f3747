/*
 * Enlarges a tiled image with a Lanczos filter. For each output tile, scaledTileArea maps the
 * tile's area back into parent coordinates by multiplying by ratios below 1. getRequiredTiles asks
 * for the parent tiles that enclose that area. createTile crops the single tile, or the union of
 * several, to exactly that area, then filters every channel into an empty output tile. Bounds,
 * filter and ratios are fixed in the constructor.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.Dimension;
import com.cytania.java.geom.Rectangle;
import com.cytania.reader.ImageReader;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.filter.lanczos.LanczosFilter;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class ScaleUpOp extends TiledImageOp {
	/**
	 * These are source-to-target ratios and fall below 1 when enlarging, so 1000 scaled to 2000
	 * gives 0.5.
	 */
	final float scaleX;
	final float scaleY;
	LanczosFilter filter;

	public ScaleUpOp(TiledImage parent, Dimension dim) {
		this(parent, dim, 3, 1d);
	}

	public ScaleUpOp(TiledImage parent, Dimension dim, int order, double blur) {
		super(parent, computeBounds(parent.getImageBounds(), dim));
		// Must run after super, which sets the imageBounds that initFilter reads.
		initFilter(order, blur);
		Rectangle bounds = parent.getImageBounds();
		scaleX = (float) bounds.width / dim.width;
		scaleY = (float) bounds.height / dim.height;
	}

	@Override
	public TileIndex[] getRequiredTiles(int tileX, int tileY) {
		Rectangle tileArea = scaledTileArea(tileX, tileY);
		TileIndex[] indexs;

		Rectangle tilesRect = parent.getEnclosingTiles(tileArea);
		// Builds one index per tile of the enclosing rectangle, in row-major order.
		indexs = new TileIndex[tilesRect.width * tilesRect.height];

		int i = 0;
		for (int y = 0; y < tilesRect.height; y++) {
			for (int x = 0; x < tilesRect.width; x++) {
				indexs[i++] = new TileIndex(parent, x, y);
			}
		}
		return indexs;
	}

	private Rectangle scaledTileArea(int tileX, int tileY) {
		Rectangle area = tileToArea(tileX, tileY);
		// Each value is truncated, so an output area at x 512 and width 256 with scaleX 0.5 maps
		// to x 256 and width 128.
		return new Rectangle((int) (area.x * scaleX), (int) (area.y * scaleY), (int) (area.width * scaleX), (int) (area.height * scaleY));
	}

	@Override
	public TileInfo createTile(TileInfo[] infos, int tileX, int tileY) {
		long t = System.currentTimeMillis();
		if (infos.length == 0 || infos[0] == null) {
			return null;
		}

		Rectangle requiredRect = scaledTileArea(tileX, tileY);
		TileInfo selectedTile;
		if (infos.length == 1) {
			selectedTile = infos[0];
			// A single tile must start at or before the required area and reach past its x2 and
			// y2; otherwise a RuntimeException is thrown.
			if (selectedTile.x > requiredRect.x || selectedTile.y > requiredRect.y || selectedTile.x + selectedTile.width <= requiredRect.x2
					|| selectedTile.y + selectedTile.height <= requiredRect.y2) {
				throw new RuntimeException(errorMessage);
			}
			// The crop rectangle is given relative to the tile's own origin.
			Rectangle r = new Rectangle(requiredRect.x - selectedTile.x, requiredRect.y - selectedTile.y, requiredRect.width, requiredRect.height);
			selectedTile = selectedTile.crop(this, r);
		} else {
			// Several tiles are reformatted, merged into one tile, and then cropped the same way.
			infos = reformat(infos);
			selectedTile = TileInfo.createUnion(this, infos, tileX, tileY);
			Rectangle r = new Rectangle(requiredRect.x - selectedTile.x, requiredRect.y - selectedTile.y, requiredRect.width, requiredRect.height);
			selectedTile = selectedTile.crop(this, r);
		}

		// init destination tile
		TileInfo dst = createEmptyTile(tileX, tileY);

		// scale
		TileInfo src = selectedTile;
		int channelCount = src.getChannelCount();
		ChannelInfo[] channels = src.getChannels();
		ChannelInfo[] dstChannels = dst.getChannels();
		for (int channelIndex = 0; channelIndex < channelCount; channelIndex++) {
			LanczosFilter.filterChannel(filter, channels[channelIndex], dstChannels[channelIndex]);
		}

		printCreateTile(tileX, tileY, System.currentTimeMillis() - t);
		return dst;
	}

	private void initFilter(int order, double blur) {
		Rectangle bounds = parent.getImageBounds();
		// Maps from the parent's size to this op's enlarged size.
		filter = new LanczosFilter(bounds.width, bounds.height, this.imageBounds.width, this.imageBounds.height, order, blur);
	}

	private static ImageBounds computeBounds(ImageBounds ib, Dimension dim) {
		float scaleX = (float) ib.width / dim.width;
		float scaleY = (float) ib.height / dim.height;
		int width = dim.width;
		int height = dim.height;

		// The origin is divided by the ratio, so x 100 at 0.5 gives 200.
		int newX = (int) (ib.x / scaleX);
		int newY = (int) (ib.y / scaleY);

		// The tile layout values come from ImageReader.getBestTileSize, given the new size and the
		// parent's tile size.
		int tilesPerRow = ImageReader.getBestTileSize(width, ib.tileWidth);
		int tilesPerColumn = ImageReader.getBestTileSize(height, ib.tileHeight);

		return new ImageBounds(newX, newY, width, height, tilesPerRow, tilesPerColumn);
	}

	private static final String errorMessage = "".intern();
}
