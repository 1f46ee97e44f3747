/*
 * Holds a source and a destination ColorSpace for an ICC conversion. Three constructors turn any
 * ICC_Profile argument into a ColorSpace through ICC_ColorConvertOp.profile2cs. All of them then
 * delegate to the two-ColorSpace constructor. createUnit returns a new ICC_ColorConvertUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.op.ICC_ColorConvertOp;
import com.cytania.reader.pro.units.ICC_ColorConvertUnit;
import com.cytania.reader.pro.units.IProcUnit;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;

public class ICC_ColorConvertOption extends IProcOption {
	public final ColorSpace dstCS;
	public final ColorSpace srcCS;

	public ICC_ColorConvertOption(ICC_Profile srcProfile, ICC_Profile dstProfile) {
		this(ICC_ColorConvertOp.profile2cs(srcProfile), ICC_ColorConvertOp.profile2cs(dstProfile));
	}

	public ICC_ColorConvertOption(ColorSpace srcCS, ICC_Profile dstProfile) {
		this(srcCS, ICC_ColorConvertOp.profile2cs(dstProfile));
	}

	public ICC_ColorConvertOption(ICC_Profile srcProfile, ColorSpace dstCS) {
		this(ICC_ColorConvertOp.profile2cs(srcProfile), dstCS);
	}

	/**
	 * Arguments arrive source-first, matching the other constructors.
	 */
	public ICC_ColorConvertOption(ColorSpace srcCS, ColorSpace dstCS) {
		this.dstCS = dstCS;
		this.srcCS = srcCS;
	}

	@Override
	public IProcUnit createUnit() {
		return new ICC_ColorConvertUnit();
	}
}
