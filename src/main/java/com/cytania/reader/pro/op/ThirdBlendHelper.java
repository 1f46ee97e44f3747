/*
 * Blend helper that applies BlendOp.hardLight with the two values swapped, f2 before f1.
 */
package com.cytania.reader.pro.op;

class ThirdBlendHelper extends BlendOp.Helper {
	final BlendOp blendOp;

	ThirdBlendHelper(BlendOp blendOp) {
		this.blendOp = blendOp;
	}

	@Override
	protected float processColors(float f1, float f2) {
		return BlendOp.hardLight(f2, f1);
	}
}
