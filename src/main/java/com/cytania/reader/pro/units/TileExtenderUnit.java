/*
 * Returns a TileExtenderOp built over the input tiled image from the insets, fill type and pixel
 * held by the given TileExtenderOption.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.TileExtenderOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.TileExtenderOption;

public class TileExtenderUnit extends IProcUnit {

	public TiledImage process(IProcOption options, TiledImage tiledImage) {
		// Options of any other type fail here with ClassCastException before any op is created.
		TileExtenderOption tileExtenderOption = (TileExtenderOption) options;
		return new TileExtenderOp(tiledImage, tileExtenderOption.insets, tileExtenderOption.fillType, tileExtenderOption.getPixel());
	}
}
