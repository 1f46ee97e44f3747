/*
 * Carries a smoothing range and radius as final ints. createUnit builds a fresh AdaptiveSmoothUnit
 * on every call and passes it no arguments.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.AdaptiveSmoothUnit;
import com.cytania.reader.pro.units.IProcUnit;

public class AdaptiveSmoothOption extends IProcOption {
	public final int range;
	public final int radius;

	public AdaptiveSmoothOption(int range, int radius) {
		this.range = range;
		this.radius = radius;
	}

	@Override
	public IProcUnit createUnit() {
		return new AdaptiveSmoothUnit();
	}
}
