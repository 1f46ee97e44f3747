/*
 * Maps each integer sample through a float lookup table, converts the result from one ICC color
 * space to CIE XYZ and then into a second ICC space, and scales each output component. Work goes
 * through the inherited tmp and res arrays.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.op.CachedColorConverter;

import java.awt.color.ICC_ColorSpace;

class YccCmyCachedConverter extends CachedColorConverter {
	private final float[] tables;
	private final ICC_ColorSpace yccSpace;
	private final ICC_ColorSpace cmySpace;
	private final float scale;

	YccCmyCachedConverter(CmyIccProcessor owner, ColorInfo sourceInfo, float[] tables, ICC_ColorSpace yccSpace, ICC_ColorSpace cmySpace, float scale) {
		super(sourceInfo);
		this.owner = owner;
		this.tables = tables;
		this.yccSpace = yccSpace;
		this.cmySpace = cmySpace;
		this.scale = scale;

	}

	final CmyIccProcessor owner;

	protected float[] convert(int[] src) {
		for (int i = 0; i < src.length; i++) {
			tmp[i] = tables[src[i]];
		}
		float[] cie = yccSpace.toCIEXYZ(tmp);

		res = cmySpace.fromCIEXYZ(cie);
		for (int i = 0; i < res.length; i++)
			res[i] = (int) (res[i] * scale);
		return res;
	}
}
