/*
 * Holds two final ints set at construction. createUnit returns a new MoveUnit each call.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.MoveUnit;

public class MoveOption extends IProcOption {
	public final int x, y;

	public MoveOption(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public IProcUnit createUnit() {
		return new MoveUnit();
	}
}
