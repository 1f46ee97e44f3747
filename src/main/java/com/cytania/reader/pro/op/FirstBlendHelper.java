/*
 * Plugs BlendOp.multiply into BlendOp.Helper as its rule for combining two float color values.
 */
package com.cytania.reader.pro.op;

class FirstBlendHelper extends BlendOp.Helper {
	final BlendOp blendOp;

	FirstBlendHelper(BlendOp blendOp) {
		this.blendOp = blendOp;
	}

	@Override
	protected float processColors(float f1, float f2) {
		return BlendOp.multiply(f1, f2);
	}
}
