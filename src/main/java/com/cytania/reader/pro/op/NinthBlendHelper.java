/*
 * Blend helper whose per-channel processColors returns the static BlendOp.exclusion of s and d.
 */
package com.cytania.reader.pro.op;

class NinthBlendHelper extends com.cytania.reader.pro.op.BlendOp.Helper {
    final BlendOp outer;
    NinthBlendHelper(BlendOp arg) {
        outer = arg;
    }
    protected float processColors(float s, float d) {

        return com.cytania.reader.pro.op.BlendOp.exclusion(s, d);
    }
    
    
}
