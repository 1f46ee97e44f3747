/*
 * Adapts BlendOp.blendThree to the BlendOp.Helper interface, so each blended channel value comes
 * from f and s.
 */
package com.cytania.reader.pro.op;

class BlendHelperThree extends BlendOp.Helper {
    final BlendOp blendOp;

    BlendHelperThree(BlendOp blendOp) {
        this.blendOp = blendOp;
    }

    @Override
    protected float processColors(float f, float s) {
        return BlendOp.blendThree(f, s);
    }
}
