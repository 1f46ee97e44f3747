/*
 * Stores a bits-per-sample count for a pixel-capacity step. createUnit returns a new
 * EnsurePixelCapacityUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.EnsurePixelCapacityUnit;
import com.cytania.reader.pro.units.IProcUnit;

public class EnsurePixelCapacityOption extends IProcOption {
	public final int bitsPerSample;

	public EnsurePixelCapacityOption(int bitsPerSample) {
		this.bitsPerSample = bitsPerSample;
	}

	@Override
	public IProcUnit createUnit() {
		return new EnsurePixelCapacityUnit();
	}
}
