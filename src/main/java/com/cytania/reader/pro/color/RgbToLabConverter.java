/*
 * Passes the three RGB inputs to the wrapped RGBColor's toLab, filling result.
 */
package com.cytania.reader.pro.color;

final class RgbToLabConverter extends ColorConverter {

	public RgbToLabConverter(RGBColor color) {
		super(color);
	}

	void convert(float r, float g, float b, float[] result) {
		color.toLab(r, g, b, result);
	}
}
