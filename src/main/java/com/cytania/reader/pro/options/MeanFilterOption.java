/*
 * Stores a radius for a mean filter. Each createUnit call returns a new MeanFilterUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.MeanFilterUnit;

public class MeanFilterOption extends IProcOption {
	public final int radius;

	public MeanFilterOption(int radius) {
		this.radius = radius;
	}

	@Override
	public IProcUnit createUnit() {
		return new MeanFilterUnit();
	}
}
