/*
 * Passes the three RGB inputs to the wrapped RGBColor's toLuv, filling result.
 */
package com.cytania.reader.pro.color;

final class RgbToLuvConverter extends ColorConverter {

	public RgbToLuvConverter(RGBColor color) {
		super(color);
	}

	void convert(float r, float g, float b, float[] result) {
		color.toLuv(r, g, b, result);
	}
}
