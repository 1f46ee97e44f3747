/*
 * Passes the three RGB inputs to the wrapped RGBColor's toXyz, filling result.
 */
package com.cytania.reader.pro.color;

final class RgbToXyzConverter extends ColorConverter {

	public RgbToXyzConverter(RGBColor color) {
		super(color);
	}

	void convert(float r, float g, float b, float[] result) {
		color.toXyz(r, g, b, result);
	}

}
