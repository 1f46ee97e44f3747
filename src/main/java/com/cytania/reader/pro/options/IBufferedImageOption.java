/*
 * Wraps a java.awt BufferedImageOp to run as a processing step. Each createUnit call returns a new
 * BufferedImageUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.BufferedImageUnit;
import com.cytania.reader.pro.units.IProcUnit;

import java.awt.image.BufferedImageOp;

public class IBufferedImageOption extends IProcOption {
	public final BufferedImageOp bufferedImageOp;

	public IBufferedImageOption(BufferedImageOp bufferedImageOp) {
		this.bufferedImageOp = bufferedImageOp;
	}

	@Override
	public IProcUnit createUnit() {
		return new BufferedImageUnit();
	}
}
