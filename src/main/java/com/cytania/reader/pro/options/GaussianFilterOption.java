/*
 * Stores a radius and a type for a Gaussian filter. createUnit returns a new GaussianFilterUnit
 * each call.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.GaussianFilterUnit;
import com.cytania.reader.pro.units.IProcUnit;

public class GaussianFilterOption extends IProcOption {
	public final int radius;
	public final int type;

	public GaussianFilterOption(int radius, int type) {
		this.radius = radius;
		this.type = type;
	}

	@Override
	public IProcUnit createUnit() {
		return new GaussianFilterUnit();
	}

	/**
	 * Values expected in type. The constructor stores any int unchanged and checks it against none
	 * of them.
	 */
	public static final int TYPE_HORIZONTAL = 1;
	public static final int TYPE_VERTICAL = 2;
	public static final int TYPE_BOTH = 3;

	public static final int TYPE_RIGHT = 4;
	public static final int TYPE_LEFT = 5;
	public static final int TYPE_TOP = 6;
	public static final int TYPE_BOTTOM = 7;
}
