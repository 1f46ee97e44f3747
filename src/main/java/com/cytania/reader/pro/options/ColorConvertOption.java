/*
 * Holds a destination ColorInfo and an optional Hashtable of hints for a colour conversion.
 * createUnit returns a new ColorConvertUnit on every call.
 */
package com.cytania.reader.pro.options;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.units.ColorConvertUnit;
import com.cytania.reader.pro.units.IProcUnit;

public class ColorConvertOption extends IProcOption {
	public final ColorInfo destinationColor;
	public final Hashtable hints;

	/**
	 * The one-argument form leaves hints null.
	 */
	public ColorConvertOption(ColorInfo destinationColor) {
		this(destinationColor, null);
	}

	public ColorConvertOption(ColorInfo destinationColor, Hashtable hints) {
		this.destinationColor = destinationColor;
		this.hints = hints;
	}

	@Override
	public IProcUnit createUnit() {
		return new ColorConvertUnit();
	}
}
