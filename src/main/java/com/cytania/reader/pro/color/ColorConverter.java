/*
 * Base for converters that turn three float inputs into a caller's array by way of a shared
 * RGBColor.
 */
package com.cytania.reader.pro.color;

abstract class ColorConverter {

	RGBColor color;

	public ColorConverter(RGBColor color) {
		this.color = color;
	}

	abstract void convert(float x, float y, float z, float[] component);
}
