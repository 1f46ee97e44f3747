/*
 * Holds a double alpha for a low-pass step. createUnit returns a new LowPassUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.LowPassUnit;

public class LowPassOption extends IProcOption {
	public final double alpha;

	/**
	 * Alpha is first's share of the sum, so (1, 3) gives 0.25. A zero sum yields NaN or infinity
	 * rather than an exception.
	 */
	public LowPassOption(double first, double second) {
		alpha = (first / (first + second));
	}

	public LowPassOption(double alpha) {
		this.alpha = alpha;
	}

	public IProcUnit createUnit() {
		return new LowPassUnit();
	}
}
