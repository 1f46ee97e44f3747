/*
 * Has no parameters; every createUnit call returns a new MemoryCacheUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.MemoryCacheUnit;

public class MemoryCacheOption extends IProcOption {

	@Override
	public IProcUnit createUnit() {
		return new MemoryCacheUnit();
	}

}
