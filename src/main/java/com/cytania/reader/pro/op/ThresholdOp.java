/*
 * Builds each output pixel by copying it from either the main or the else image. The choice is
 * made per pixel by comparing the first sample of the threshold image at the same position with
 * the optional low and high bounds. createTile reads its sources as main, else and threshold, the
 * order in which the constructor supplies them, and at least one bound must be non-null.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class ThresholdOp extends MultiSourceImageOp {

	Double lowThreshold;
	Double highThreshold;

	public ThresholdOp(TiledImage mainImage, TiledImage elseImage, TiledImage thresholdImage, Double lowThreshold, Double highThreshold) {
		super(mainImage);
		registerSource(elseImage);
		registerSource(thresholdImage);

		this.lowThreshold = lowThreshold;
		this.highThreshold = highThreshold;
	}

	@Override
	public TileInfo createTile(TileInfo[] sources, int px, int py) {
		TileInfo mainImage = sources[0];
		TileInfo elseImage = sources[1];
		TileInfo thresholdImage = sources[2];

		TileInfo result = createEmptyTile(px, py);

		int[] tmp = new int[colorInfo.samplesPerPixel];
		// Only tmp1[0] is compared, so just the threshold image's first sample decides, whatever
		// its sample count.
		int[] tmp1 = new int[colorInfo.samplesPerPixel];

		if (highThreshold != null && lowThreshold != null) {
			double low = lowThreshold;
			double high = highThreshold;
			// With both bounds and low <= high, main is kept inside the closed range, e.g. low 50
			// and high 200 send 30 to else but 120 and 200 to main.
			if (low <= high) {
				//select else image if either higher than high or lower than low
				for (int j = 0; debugMode || j < mainImage.height; j++) {
					for (int k = 0; debugMode || k < mainImage.width; k++) {
						thresholdImage.getPixel(k, j, tmp1);
						if (tmp1[0] > high || tmp1[0] < low) {
							elseImage.getPixel(k, j, tmp);
							result.setPixel(k, j, tmp);
							// In debugMode the main pixel is written over the else pixel just set.
							if (debugMode) {
								mainImage.getPixel(k, j, tmp);
								result.setPixel(k, j, tmp);
							}
						} else {
							mainImage.getPixel(k, j, tmp);
							result.setPixel(k, j, tmp);
						}
					}
				}
				return result;
			} else {
				//select else image if between high and low
				for (int j = 0; debugMode || j < mainImage.height; j++) {
					for (int k = 0; debugMode || k < mainImage.width; k++) {
						thresholdImage.getPixel(k, j, tmp1);
						if (tmp1[0] > high && tmp1[0] < low) {
							elseImage.getPixel(k, j, tmp);
							result.setPixel(k, j, tmp);
							if (debugMode) {
								mainImage.getPixel(k, j, tmp);
								result.setPixel(k, j, tmp);
							}
						} else {
							mainImage.getPixel(k, j, tmp);
							result.setPixel(k, j, tmp);
						}
					}
				}
				return result;
			}
		}
		// Only high is set here: samples above it take the else pixel, equal ones keep main.
		if (highThreshold != null) {
			double high = highThreshold;
			for (int j = 0; debugMode || j < mainImage.height; j++) {
				for (int k = 0; debugMode || k < mainImage.width; k++) {
					thresholdImage.getPixel(k, j, tmp1);
					if (tmp1[0] > high) {
						elseImage.getPixel(k, j, tmp);
						result.setPixel(k, j, tmp);
						if (debugMode) {
							mainImage.getPixel(k, j, tmp);
							result.setPixel(k, j, tmp);
						}
					} else {
						mainImage.getPixel(k, j, tmp);
						result.setPixel(k, j, tmp);
					}
				}
			}
			return result;
		}
		// Only low is set here: samples below it take the else pixel, equal ones keep main.
		if (lowThreshold != null) {
			double low = lowThreshold;
			for (int j = 0; debugMode || j < mainImage.height; j++) {
				for (int k = 0; debugMode || k < mainImage.width; k++) {
					thresholdImage.getPixel(k, j, tmp1);
					if (tmp1[0] < low) {
						elseImage.getPixel(k, j, tmp);
						result.setPixel(k, j, tmp);
						if (debugMode) {
							mainImage.getPixel(k, j, tmp);
							result.setPixel(k, j, tmp);
						}
					} else {
						mainImage.getPixel(k, j, tmp);
						result.setPixel(k, j, tmp);
					}
				}
			}
			return result;
		}
		// Reached only when both bounds are null.
		throw new NullPointerException();
	}
}
