/*
 * Returns a RasterOp built over the input tiled image, using the raster operation carried by the
 * given RasterOption.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.RasterOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.RasterOption;

public class RasterUnit extends IProcUnit {

	public TiledImage process(IProcOption options, TiledImage tiledImage) {
		// Passing any other IProcOption subtype throws ClassCastException here.
		RasterOption op = (RasterOption) options;
		return new RasterOp(tiledImage, op.rasterOp);
	}
}
