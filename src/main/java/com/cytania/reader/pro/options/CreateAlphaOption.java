/*
 * Stores a float opacity for an alpha-creation step. createUnit returns a new CreateAlphaUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.CreateAlphaUnit;
import com.cytania.reader.pro.units.IProcUnit;

public class CreateAlphaOption extends IProcOption {
	public final float opacity;

	public CreateAlphaOption(float opacity) {
		this.opacity = opacity;
	}

	@Override
	public IProcUnit createUnit() {
		return new CreateAlphaUnit();
	}
}
