/*
 * Blend processor that passes the source array, the blend array and the two inherited scratch
 * buffers to the static BlendOp.compositeSaturation and returns that method's array.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;

class BufferedBlendProcessorB extends ArrayBlendProcessor {
    final BlendOp outer;
    BufferedBlendProcessorB(BlendOp arg, ColorInfo srcCI) {
            super(srcCI);
            outer = arg;
        }
        protected float[] process(float[] source, float[] blend) {
            return com.cytania.reader.pro.op.BlendOp.compositeSaturation(source, blend, sourceBuffer, destBuffer);
        }

    }
;
