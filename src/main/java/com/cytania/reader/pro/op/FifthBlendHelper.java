/*
 * Blend helper whose per-channel processColors returns the static BlendOp.colorBurn of s and d.
 */
package com.cytania.reader.pro.op;

class FifthBlendHelper extends com.cytania.reader.pro.op.BlendOp.Helper {
    final BlendOp outer;
    FifthBlendHelper(BlendOp arg) {
        outer = arg;
    }
    protected float processColors(float s, float d) {

        return com.cytania.reader.pro.op.BlendOp.colorBurn(s, d);
    }
    
    
}
