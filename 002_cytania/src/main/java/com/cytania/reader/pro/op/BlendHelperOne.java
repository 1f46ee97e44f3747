/*
 * Adapts BlendOp.blendOne to the BlendOp.Helper interface, so each blended channel value comes
 * from f and s.
 */
package com.cytania.reader.pro.op;

class BlendHelperOne extends BlendOp.Helper {
    final BlendOp blendOp;

    BlendHelperOne(BlendOp blendOp) {
        this.blendOp = blendOp;
    }

    @Override
    protected float processColors(float f, float s) {
        return BlendOp.blendOne(f, s);
    }
}
