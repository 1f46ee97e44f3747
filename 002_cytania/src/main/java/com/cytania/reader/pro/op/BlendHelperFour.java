/*
 * Adapts BlendOp.blendFour to the BlendOp.Helper interface, so each blended channel value comes
 * from f and s.
 */
package com.cytania.reader.pro.op;

class BlendHelperFour extends BlendOp.Helper {
    final BlendOp blendOp;

    BlendHelperFour(BlendOp BlendOp) {
        this.blendOp = BlendOp;
    }

    @Override
    protected float processColors(float f, float s) {
        return BlendOp.blendFour(f, s);
    }
}
