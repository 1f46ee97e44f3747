/*
 * Adapts BlendOp.blendTwo to the BlendOp.Helper interface, so each blended channel value comes
 * from f and s.
 */
package com.cytania.reader.pro.op;

class BlendHelperTwo extends BlendOp.Helper {
    final BlendOp blendOp;

    BlendHelperTwo(BlendOp blendOp) {
        this.blendOp = blendOp;
    }

    @Override
    protected float processColors(float f, float s) {
        return BlendOp.blendTwo(f, s);
    }
}
