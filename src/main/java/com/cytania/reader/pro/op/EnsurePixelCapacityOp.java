/*
 * Builds a single-source tiled image op whose output keeps the source's color names and color
 * space but uses a caller-given bits-per-sample layout. Each output tile is made empty at the
 * requested tile position and then painted from the matching source tile.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * Copies the source image into tiles whose color info uses the given bits per sample.
 */
public class EnsurePixelCapacityOp extends SingleSourceImageOp {

	public EnsurePixelCapacityOp(TiledImage srcImage, int bitsPerSample) {
		// Repeats one bit depth for every sample: 3 samples per pixel with 16 bits gives {16, 16,
		// 16}.
		super(srcImage, createColorInfo(srcImage, createFilledArray(srcImage.getColorInfo().samplesPerPixel, bitsPerSample)));
	}

	public EnsurePixelCapacityOp(TiledImage srcImage, int[] bitsPerSample) {
		super(srcImage, createColorInfo(srcImage, bitsPerSample));
	}

	/**
	 * Returns an array of the given size with every entry set to value; size 0 yields an empty
	 * array.
	 */
	static int[] createFilledArray(int size, int value) {
		int[] ret = new int[size];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = value;
		}
		return ret;
	}

	@SuppressWarnings("WeakerAccess")
	static ColorInfo createColorInfo(TiledImage src, int[] bitsPerSample) {
		ColorInfo info = src.getColorInfo();
		String[] names = info.getColorNames();
		int colorSpace = info.colorSpace;
		return new ColorInfoBuilder()
						.setColorNames(names)
						.setColorSpace(colorSpace)
						.setBitsPerSample(bitsPerSample)
						.create();
	}

	@Override
	public TileInfo createTile(TileInfo[] tiles, int tx, int ty) {
		// Tile 0 of the array is the one source tile for this position.
		TileInfo srcTile = tiles[0];
		TileInfo tile = createEmptyTile(tx, ty);
		tile.paint(srcTile);
		return tile;
	}
}
