/*
 * Blends whole pixels by passing f and s straight to BlendOp.blendPixelsTwo, without the inherited
 * scratch buffers.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;

class BlendProcessorTwo extends BlendOperator {
    final BlendOp blendOp;

    BlendProcessorTwo(BlendOp blendOp, ColorInfo colorInfo) {
        super(colorInfo);
        this.blendOp = blendOp;
    }

    @Override
    protected float[] process(float[] f, float[] s) {
        return BlendOp.blendPixelsTwo(f, s);
    }
}
