/*
 * Describes a crop either as an IRectangle or as Insets. Each constructor rejects null with
 * NullPointerException and sets the other field to null, so exactly one field is non-null.
 */
package com.cytania.reader.pro.options;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.units.CropUnit;
import com.cytania.reader.pro.units.IProcUnit;

public class CropOption extends IProcOption {

	public final IRectangle bounds;
	public final Insets insets;

	/**
	 * Bounds form: insets stays null.
	 */
	public CropOption(IRectangle bounds) {
		if (bounds == null)
			throw new NullPointerException();

		this.bounds = bounds;
		insets = null;
	}

	public CropOption(Insets insets) {
		if (insets == null)
			throw new NullPointerException();
		this.insets = insets;
		bounds = null;
	}

	public IProcUnit createUnit() {
		return new CropUnit();
	}
}
