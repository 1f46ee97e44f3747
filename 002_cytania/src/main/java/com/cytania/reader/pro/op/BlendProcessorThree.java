/*
 * Blends whole pixels through BlendOp.blendPixelsThree and hands it the inherited bufferA and
 * bufferB, which are null unless colorSpace is 4.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;

class BlendProcessorThree extends BlendOperator {
    final BlendOp blendOp;

    BlendProcessorThree(BlendOp blendOp, ColorInfo colorInfo) {
        super(colorInfo);
        this.blendOp = blendOp;
    }

    @Override
    protected float[] process(float[] f, float[] s) {
        return BlendOp.blendPixelsThree(f, s, bufferA, bufferB);
    }
}
