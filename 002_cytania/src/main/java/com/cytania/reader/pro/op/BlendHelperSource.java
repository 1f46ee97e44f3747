/*
 * A BlendOp.Helper that returns s unchanged and ignores f, so the second channel value replaces
 * the first.
 */
package com.cytania.reader.pro.op;

class BlendHelperSource extends BlendOp.Helper {
    final BlendOp blendOp;

    BlendHelperSource(BlendOp blendOp) {
        this.blendOp = blendOp;
    }

    @Override
    protected float processColors(float f, float s) {
        return s;
    }
}
