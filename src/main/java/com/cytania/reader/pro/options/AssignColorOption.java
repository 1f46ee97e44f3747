/*
 * Wraps a ColorInfo to be assigned to an image. Each createUnit call returns a new
 * AssignColorUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.units.AssignColorUnit;
import com.cytania.reader.pro.units.IProcUnit;

public class AssignColorOption extends IProcOption {
	public final ColorInfo colorInfo;

	public AssignColorOption(ColorInfo colorInfo) {
		this.colorInfo = colorInfo;
	}

	@Override
	public IProcUnit createUnit() {
		return new AssignColorUnit();
	}
}
