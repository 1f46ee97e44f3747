/*
 * Stores a radius for a median filter. Each createUnit call returns a new MedianFilterUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.MedianFilterUnit;

public class MedianFilterOption extends IProcOption {
	public final int radius;

	public MedianFilterOption(int radius) {
		this.radius = radius;
	}

	@Override
	public IProcUnit createUnit() {
		return new MedianFilterUnit();
	}
}
