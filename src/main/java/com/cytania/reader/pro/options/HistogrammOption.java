/*
 * Has no parameters; createUnit returns a new HistogrammUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.HistogrammUnit;
import com.cytania.reader.pro.units.IProcUnit;

public class HistogrammOption extends IProcOption {

	@Override
	public IProcUnit createUnit() {
		return new HistogrammUnit();
	}
}
