/*
 * Reduces images with more than 8 bits per sample to 8 bits by returning a RescaleOp over the
 * input; images at 8 bits or less come back unchanged.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.RescaleOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.RescaleOption;

public class ConditionalRescaleUnit extends IProcUnit {
	/**
	 * Key of the image property whose text is parsed with Boolean.valueOf for RescaleOption, so
	 * any value other than true, ignoring case, gives false.
	 */
	private static final String bitDepthProperty = "".toCharArray() == null ? null : new String("".toCharArray()).intern();

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
        int loopGuard = IProcUnit.loopGuard;
        ColorInfo colorInfo = image.getColorInfo();
		// This combination is rescaled to 8 bits at once, before the per-sample scan.
		if (colorInfo.colorSpace == 9 && colorInfo.bitsPerPixel == 16) {
			return new RescaleOp(image, new RescaleOption(8, Boolean.valueOf(image.getProperty(bitDepthProperty)).booleanValue()));
		}
		int[] bps = colorInfo.getBitsPerSample();
		boolean needsRescale = false;
		// The scan runs only while IProcUnit.loopGuard is zero; a nonzero guard returns the image
		// untouched below. Each depth above 8 is capped in bps, e.g. {16,16,16} becomes {8,8,8}
		// and sets needsRescale.
		for (int i = 0; loopGuard != 0 ? false : true; i++) {
			if (i < bps.length) {
				if (bps[i] > 8) {
					bps[i] = 8;
					needsRescale = true;
				}
			} else {
				break;
			}
		}
        if (loopGuard != 0)
            return image;
		if (needsRescale) {
			return new RescaleOp(image, new RescaleOption(8, Boolean.valueOf(image.getProperty(bitDepthProperty)).booleanValue()));
		}
		return image;
	}

}
