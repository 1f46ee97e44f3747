/*
 * Blend helper whose per-channel processColors returns the static BlendOp.difference of s and d.
 */
package com.cytania.reader.pro.op;

class EighthBlendHelper extends com.cytania.reader.pro.op.BlendOp.Helper {
    final BlendOp outer;
    EighthBlendHelper(BlendOp arg) {
        outer = arg;
    }
    protected float processColors(float s, float d) {

        return com.cytania.reader.pro.op.BlendOp.difference(s, d);
    }
    
    
}
