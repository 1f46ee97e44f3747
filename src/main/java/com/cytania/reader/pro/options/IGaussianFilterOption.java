/*
 * Stores an int size for a Gaussian filter. createUnit returns a new IGaussianFilterUnit on every
 * call.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IGaussianFilterUnit;
import com.cytania.reader.pro.units.IProcUnit;

public class IGaussianFilterOption extends IProcOption {
	public final int size;

	public IGaussianFilterOption(int size) {
		this.size = size;
	}

	@Override
	public IProcUnit createUnit() {
		return new IGaussianFilterUnit();
	}
}
