/*
 * Holds an int operation type and a second image source. Each createUnit call returns a new
 * ImageArithmUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.ImageArithmUnit;
import com.cytania.reader.pro.units.TImageRetriever;

public class ImageArithmOption extends IProcOption {
	public final int type;
	/**
	 * Any TImageRetriever fits here, for example an ImageStateOption or an ImageSwithOption.
	 */
	public final TImageRetriever second;

	public ImageArithmOption(int type, TImageRetriever second) {
		this.type = type;
		this.second = second;
	}

	@Override
	public IProcUnit createUnit() {
		return new ImageArithmUnit();
	}
}
