/*
 * Blend processor that forwards the data and blend arrays to the static BlendOp.saturationBlend
 * and returns that array as the blended pixel.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;

class DelegatingBlendProcessorB extends ArrayBlendProcessor {
    final BlendOp outer;
    DelegatingBlendProcessorB(BlendOp arg, ColorInfo srcCI) {
            super(srcCI);
            outer = arg;
        }
        protected float[] process(float[] data, float[] blend) {
            return com.cytania.reader.pro.op.BlendOp.saturationBlend(data, blend);
        }

    }
;
