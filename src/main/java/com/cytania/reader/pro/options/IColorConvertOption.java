/*
 * Holds a source and a destination ColorSpace. Each createUnit call returns a new
 * IColorConvertUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IColorConvertUnit;
import com.cytania.reader.pro.units.IProcUnit;

import java.awt.color.ColorSpace;

public class IColorConvertOption extends IProcOption {
	public final ColorSpace src;
	public final ColorSpace dst;

	public IColorConvertOption(ColorSpace src, ColorSpace dst) {
		this.src = src;
		this.dst = dst;
	}

	@Override
	public IProcUnit createUnit() {
		return new IColorConvertUnit();
	}
}
