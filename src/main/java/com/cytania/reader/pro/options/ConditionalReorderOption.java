/*
 * Has no parameters; createUnit returns a new ConditionalReorderUnit each call.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.ConditionalReorderUnit;
import com.cytania.reader.pro.units.IProcUnit;

public class ConditionalReorderOption extends IProcOption {
	@Override
	public IProcUnit createUnit() {
		return new ConditionalReorderUnit();
	}
}
