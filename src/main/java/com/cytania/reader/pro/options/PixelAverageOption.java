/*
 * Pairs a float alpha with a TiledImage for pixel averaging. Each createUnit call returns a new
 * PixelAverageUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.PixelAverageUnit;

public class PixelAverageOption extends IProcOption {
	public final float alpha;
	public final TiledImage timage;

	public PixelAverageOption(float a, TiledImage ti) {
		alpha = a;
		timage = ti;
	}

	public IProcUnit createUnit() {
		return new PixelAverageUnit();
	}
}
