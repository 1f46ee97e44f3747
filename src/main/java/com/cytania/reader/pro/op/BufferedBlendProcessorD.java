/*
 * Blend processor that passes the source array, the blend array and the two inherited scratch
 * buffers to the static BlendOp.compositeLuminosity and returns that method's array.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;

class BufferedBlendProcessorD extends ArrayBlendProcessor {
    final BlendOp outer;
    BufferedBlendProcessorD(BlendOp arg, ColorInfo srcCI) {
            super(srcCI);
            outer = arg;
        }
        protected float[] process(float[] source, float[] blend) {
            return com.cytania.reader.pro.op.BlendOp.compositeLuminosity(source, blend, sourceBuffer, destBuffer);
        }

    }
;
