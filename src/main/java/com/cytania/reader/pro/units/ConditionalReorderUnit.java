/*
 * Reorders channels only when the image's channel names differ from the standard names for its
 * color space and alpha setting. SelectChannelsOp does the reordering.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.SelectChannelsOp;
import com.cytania.reader.pro.options.IProcOption;

public class ConditionalReorderUnit extends IProcUnit {
	/**
	 * Set by updateChannelSelection just before process reads it, so it holds only the outcome for
	 * the last image seen.
	 */
	private boolean needsReorder;

	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		updateChannelSelection(image);
		if (needsReorder) {
			return SelectChannelsOp.selectChannelsAccordingToColorSpace(image);
		}
		return image;
	}

	private void updateChannelSelection(TiledImage image) {
        int loopGuard = IProcUnit.loopGuard;
        ColorInfo colorInfo = image.getColorInfo();
		int colorSpace = colorInfo.colorSpace;
		String[] names = colorInfo.getColorNames();
		String[] names2 = ColorInfo.getColorNames(colorSpace, colorInfo.hasAlpha());

		needsReorder = false;
		// A count mismatch forces a reorder without comparing names; otherwise names are compared
		// pairwise, and the first differing pair sets the flag.
		if (names2.length != names.length) {
			needsReorder = true;
		} else {
			for (int i = 0; loopGuard != 0 ? false : true; i++) {
				if (i < names2.length) {
					if (!names2[i].equals(names[i])) {
						needsReorder = true;
						break;
					}
				} else {
					break;
				}
			}
		}
	}

}
