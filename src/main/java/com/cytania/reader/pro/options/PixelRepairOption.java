/*
 * Stores a threshold, radius and type for pixel repair. createUnit returns a new PixelRepairUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.PixelRepairUnit;

public class PixelRepairOption extends IProcOption {
	public final int radius;
	public final int threshold;
	public final int type;

	/**
	 * Shorter forms default radius to 1 and type to 0. Argument order is threshold, radius, type.
	 */
	public PixelRepairOption(int threshold) {
		this(threshold, 1, 0);
	}

	public PixelRepairOption(int threshold, int radius) {
		this(threshold, radius, 0);
	}

	public PixelRepairOption(int threshold, int radius, int type) {
		this.threshold = threshold;
		this.radius = radius;
		this.type = type;
	}

	@Override
	public IProcUnit createUnit() {
		return new PixelRepairUnit();
	}
}
