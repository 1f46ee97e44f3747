/*
 * Replaces sample values that fall in configured ranges, channel by channel, and copies every
 * other value unchanged from the single source tile.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class ClipValuesOp extends SingleSourceImageOp {
	final ReplaceRange[] ranges;

	public ClipValuesOp(TiledImage src, ReplaceRange[] ranges) {
		super(src);
		this.ranges = ranges;
	}

	@Override
	public TileInfo createTile(TileInfo[] src, int tx, int ty) {
		TileInfo ti = createEmptyTile(tx, ty);
		int height = ti.height;
		int width = ti.width;
		int samplesPerPixel = this.colorInfo.samplesPerPixel;
		int[] pix = new int[samplesPerPixel];
		TileInfo ti0 = src[0];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				ti0.getPixel(x, y, pix);
				for (int ch = 0; ch < samplesPerPixel; ch++) {
					int v = pix[ch];
					// Only the first matching range applies, with min inclusive and max exclusive.
					// With ranges [0,10)→0 and [5,20)→15, a 7 becomes 0 and a 12 becomes 15.
					for (int i = 0; i < ranges.length; i++) {
						ReplaceRange range = ranges[i];
						if (v >= range.min && v < range.max) {
							pix[ch] = range.replace;
							break;
						}
					}
				}

				ti.setPixel(x, y, pix);
			}
		}
		return ti;
	}

}
