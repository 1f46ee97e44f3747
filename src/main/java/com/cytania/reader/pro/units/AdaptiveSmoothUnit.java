/*
 * Wraps the input in an AdaptiveSmoothOp built from the option's range and radius; the option must
 * be an AdaptiveSmoothOption or the cast fails.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.AdaptiveSmoothOp;
import com.cytania.reader.pro.options.AdaptiveSmoothOption;
import com.cytania.reader.pro.options.IProcOption;

public class AdaptiveSmoothUnit extends IProcUnit {
	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		AdaptiveSmoothOption opt = (AdaptiveSmoothOption) option;
		return new AdaptiveSmoothOp(image, opt.range, opt.radius);
	}
}
