/*
 * Wraps Insets for a border-extension step. Every createUnit call returns a new ExtendBordersUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.units.ExtendBordersUnit;
import com.cytania.reader.pro.units.IProcUnit;

public class ExtendBordersOption extends IProcOption {
	public final Insets insets;

	public ExtendBordersOption(Insets insets) {
		this.insets = insets;
	}

	@Override
	public IProcUnit createUnit() {
		return new ExtendBordersUnit();
	}
}
