/*
 * Blend helper that combines two color values with BlendOp.screen, in their given order.
 */
package com.cytania.reader.pro.op;

class SecondBlendHelper extends BlendOp.Helper {
	final BlendOp blendOp;

	SecondBlendHelper(BlendOp blendOp) {
		this.blendOp = blendOp;
	}

	@Override
	protected float processColors(float f1, float f2) {
		return BlendOp.screen(f1, f2);
	}
}
