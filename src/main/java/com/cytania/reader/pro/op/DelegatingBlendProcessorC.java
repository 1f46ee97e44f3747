/*
 * Blend processor that forwards the data and blend arrays to the static BlendOp.colorBlend and
 * returns that array as the blended pixel.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;

class DelegatingBlendProcessorC extends ArrayBlendProcessor {
    final BlendOp outer;
    DelegatingBlendProcessorC(BlendOp arg, ColorInfo srcCI) {
            super(srcCI);
            outer = arg;
        }
        protected float[] process(float[] data, float[] blend) {
            return com.cytania.reader.pro.op.BlendOp.colorBlend(data, blend);
        }

    }
;
