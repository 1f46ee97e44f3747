/*
 * Holds a support and a scale as doubles for resampling. createUnit returns a fresh
 * CustomResampleUnit each call.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.CustomResampleUnit;
import com.cytania.reader.pro.units.IProcUnit;

public class CustomResampleOption extends IProcOption {
	public final double support;
	public final double scale;

	public CustomResampleOption(double support, double scale) {
		this.support = support;
		this.scale = scale;
	}

	@Override
	public IProcUnit createUnit() {
		return new CustomResampleUnit();
	}
}
