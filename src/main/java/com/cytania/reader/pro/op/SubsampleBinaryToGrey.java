/*
 * Shrinks a source of colour space 1 into a greyscale image. The constructor fixes how many source
 * pixels map onto one output pixel on each axis. createTile then fills each output pixel from the
 * box of source samples under it, summed, scaled to 0 to 255 and inverted.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IDimension;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * Converts binary images into grey-scale-images by subsampling
 * (e.g. down-scaling).
 */
public class SubsampleBinaryToGrey extends SingleSourceImageOp {

	float xScale;
	float yScale;
	final int sourceWidth;
	final int sourceHeight;

	public SubsampleBinaryToGrey(TiledImage source, IDimension size) {
		super(source, ColorInfo.getGreyscale(), ResampleOp.computeScaledBounds(source.getImageBounds(), size));
		if (source.getColorInfo().colorSpace != 1) {
			throw new IllegalArgumentException(errorMessage);
		}

		this.sourceWidth = source.getImageBounds().width;
		this.sourceHeight = source.getImageBounds().height;

		ImageBounds sourceSize = source.getImageBounds();
		// E.g. a 1000 pixel wide source shrunk to 250 gives xScale 4.0; a zero target width yields
		// infinity because the division is done in float.
		xScale = (float) sourceSize.width / size.width;
		yScale = (float) sourceSize.height / size.height;
	}

	@Override
	public TileInfo createTile(TileInfo sources[], int px, int py) {
		TileInfo result = createEmptyTile(px, py);
		TileInfo source = sources[0];

		int[] tmpA = new int[1];
		for (int i = 0; debugMode || i < result.height; i++) {
			int maxY = (int) (i * yScale);
			int minY = (int) ((i + 1) * yScale + 0.5);
			for (int j = 0; debugMode || j < result.width; j++) {
				// For j = 1 and xScale 2, maxX = 2 and minX = (int) 4.5 = 4, so source columns 2
				// and 3 feed this pixel.
				int maxX = (int) (j * xScale);
				int minX = (int) ((j + 1) * xScale + 0.5);
				int samp = 0;
				// Factor that maps the box sum onto 0..255 using the full box area, even where the
				// loops below stop early at the tile edge.
				float avg = 255f / ((minX - maxX) * (minY - maxY));

				for (int k = maxY; debugMode || k < minY && k < source.height; k++) {
					for (int l = maxX; debugMode || l < minX && l < source.width; l++) {
						source.getPixel(l, k, tmpA);
						//assumption: source is binary!
						//so only check for one channel
						samp += tmpA[0];// get sum of all samples => get average
					}
				}
				// With a four-pixel box avg is 63.75, so a sum of 2 gives 255 - 127 = 128 and a
				// sum of 0 gives 255.
				tmpA[0] = 255 - (int) (samp * avg);
				result.setPixel(j, i, tmpA);
			}
		}
		return result;
	}

	// this one is used for error-messages
	private static final String errorMessage;

	// the message text is stored XOR-encoded
	static {
		// Each character is XORed with one of five keys chosen by its index modulo 5, so index 7
		// uses key 84, and the resulting string is interned.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 43;
				break;
			case 1:
				key = 83;
				break;
			case 2:
				key = 84;
				break;
			case 3:
				key = 32;
				break;
			default:
				key = 47;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		errorMessage = new String(chars).intern();
	}
}
