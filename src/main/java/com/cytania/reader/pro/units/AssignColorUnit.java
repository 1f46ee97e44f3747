/*
 * Returns an AssignColorTileOp over the input that applies the option's colorInfo, passing this
 * unit as the op's first argument.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.AssignColorOption;
import com.cytania.reader.pro.options.IProcOption;

public class AssignColorUnit extends IProcUnit {
	@Override
	public TiledImage process(IProcOption opt, TiledImage image) {
		AssignColorOption option = (AssignColorOption) opt;
		return new AssignColorTileOp(this, image, option.colorInfo);
	}
}
