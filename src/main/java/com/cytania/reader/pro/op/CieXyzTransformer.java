/*
 * Converts between CIE XYZ and sRGB through the Java sRGB ColorSpace, and scales the sRGB output
 * to the range 0..255.
 */
package com.cytania.reader.pro.op;

import com.cytania.icc.ColorTransformer;

import java.awt.color.ColorSpace;

class CieXyzTransformer extends ColorTransformer {

	ColorSpace colorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);

	@Override
	public void fromPCS(float[] src, float[] dst) {
		float[] tmp = colorSpace.fromCIEXYZ(src);
		// fromCIEXYZ returns sRGB values in 0..1, so 0.5 becomes 127.5.
		dst[0] = tmp[0] * 255;
		dst[1] = tmp[1] * 255;
		dst[2] = tmp[2] * 255;
	}

	@Override
	public void toPCS(float[] src, float[] dst) {
		// toCIEXYZ reads src as sRGB in 0..1, not in the 0..255 range that fromPCS writes.
		float[] tmp = colorSpace.toCIEXYZ(src);
		dst[0] = tmp[0];
		dst[1] = tmp[1];
		dst[2] = tmp[2];
	}
}
