/*
 * Blends whole pixels through BlendOp.blendPixelsOne and hands it the inherited bufferA and
 * bufferB, which are null unless colorSpace is 4.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;

class BlendProcessorOne extends BlendOperator {
    final BlendOp blendOp;

    BlendProcessorOne(BlendOp blendOp, ColorInfo colorInfo) {
        super(colorInfo);
        this.blendOp = blendOp;
    }

    @Override
    protected float[] process(float[] f, float[] s) {
        return BlendOp.blendPixelsOne(f, s, bufferA, bufferB);
    }
}
