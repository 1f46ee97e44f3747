/*
 * Has no parameters; createUnit returns a new InvertUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.InvertUnit;

public class InvertOption extends IProcOption {
	public IProcUnit createUnit() {
		return new InvertUnit();
	}
}
