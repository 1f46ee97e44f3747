/*
 * Blend processor that passes the source array, the blend array and the two inherited scratch
 * buffers to the static BlendOp.compositeHue and returns that method's result.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;

class BufferedBlendProcessorA extends ArrayBlendProcessor {
    final BlendOp outer;
    BufferedBlendProcessorA(BlendOp arg, ColorInfo srcCI) {
            super(srcCI);
            outer = arg;
        }
        protected float[] process(float[] source, float[] blend) {
            return com.cytania.reader.pro.op.BlendOp.compositeHue(source, blend, sourceBuffer, destBuffer);
        }

    }
;
