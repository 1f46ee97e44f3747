/*
 * Adapts BlendOp.blendFive to the BlendOp.Helper interface, so each blended channel value comes
 * from f and s.
 */
package com.cytania.reader.pro.op;

class BlendHelperFive extends BlendOp.Helper {
    final BlendOp blendOp;

    BlendHelperFive(BlendOp blendOperator) {
        this.blendOp = blendOperator;
    }

    @Override
    protected float processColors(float f, float s) {
        return BlendOp.blendFive(f, s);
    }
}
