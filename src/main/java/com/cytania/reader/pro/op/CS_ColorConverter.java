/*
 * Converts a sample tuple of the given bit depth from one Java color space to another through CIE
 * XYZ, with the base class caching results.
 */
package com.cytania.reader.pro.op;

import java.awt.color.ColorSpace;

public class CS_ColorConverter extends CachedColorConverter {
	protected final ColorSpace srcCS;
	protected final ColorSpace dstCS;
	final float[] normalized;
	final float scale;
	final int levels;

	public CS_ColorConverter(int bits, ColorSpace srcCS, ColorSpace dstCS) {
		super(srcCS.getNumComponents());
		this.srcCS = srcCS;
		this.dstCS = dstCS;
		this.levels = 1 << bits;
		this.scale = levels;
		// The lookup table maps sample i to i/2^bits; at 8 bits, 128 becomes 0.5.
		normalized = new float[levels];
		for (int i = 0; i < normalized.length; i++) {
			normalized[i] = i / scale;
		}
	}

	@Override
	protected float[] convert(int[] values) {
		for (int i = 0; i < values.length; i++) {
			tmp[i] = normalized[values[i]];
		}
		float[] xyz = srcCS.toCIEXYZ(tmp);
		res = dstCS.fromCIEXYZ(xyz);
		for (int i = 0; i < res.length; i++) {
			// Scales back to sample levels and truncates, though the values stay floats.
			res[i] = (int) (res[i] * scale);
		}
		return res;
	}
}
