/*
 * Blend helper whose processColors ignores s and returns d unchanged for every channel.
 */
package com.cytania.reader.pro.op;

class PassThroughBlendHelper extends com.cytania.reader.pro.op.BlendOp.Helper {
    final BlendOp outer;
    PassThroughBlendHelper(BlendOp arg) {
        outer = arg;
    }
    protected float processColors(float s, float d) {

        return d;
    }
    
    
}
