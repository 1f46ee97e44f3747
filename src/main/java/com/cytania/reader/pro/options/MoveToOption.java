/*
 * Holds two final ints set at construction. createUnit returns a new MoveToUnit each call.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.MoveToUnit;

public class MoveToOption extends IProcOption {
	public final int x, y;

	public MoveToOption(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public IProcUnit createUnit() {
		return new MoveToUnit();
	}
}
