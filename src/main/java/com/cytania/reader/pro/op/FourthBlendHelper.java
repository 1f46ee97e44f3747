/*
 * Plugs BlendOp.colorDodge into BlendOp.Helper as its rule for combining two float color values.
 */
package com.cytania.reader.pro.op;

class FourthBlendHelper extends BlendOp.Helper {
	final BlendOp blendOp;

	FourthBlendHelper(BlendOp blendOp) {
		this.blendOp = blendOp;
	}

	@Override
	protected float processColors(float f1, float f2) {
		return BlendOp.colorDodge(f1, f2);
	}
}
