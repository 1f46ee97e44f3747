/*
 * Holds an AffineTransform for one processing step. createUnit returns a new AffineTransformUnit
 * on each call.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.AffineTransformUnit;
import com.cytania.reader.pro.units.IProcUnit;

import java.awt.geom.AffineTransform;

public class AffineTransformOption extends IProcOption {
	/**
	 * The caller's transform reference is kept as given, so later changes to that object remain
	 * visible through this field.
	 */
	public final AffineTransform affineTransform;

	public AffineTransformOption(AffineTransform affineTransform) {
		this.affineTransform = affineTransform;
	}

	@Override
	public IProcUnit createUnit() {
		return new AffineTransformUnit();
	}
}
