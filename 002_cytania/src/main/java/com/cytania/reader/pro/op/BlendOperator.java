/*
 * Base for whole-pixel blends through process(f, s). The scratch arrays bufferA and bufferB exist
 * only when colorSpace is 4; otherwise they are null.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;

abstract class BlendOperator {

    float[] bufferA, bufferB;

    public BlendOperator(ColorInfo colorInfo) {
        if (colorInfo.colorSpace == 4) {
            bufferA = new float[colorInfo.samplesPerPixel];
            bufferB = new float[colorInfo.samplesPerPixel];
        }
    }

    protected abstract float[] process(float[] f, float[] s);
}
