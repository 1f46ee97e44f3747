package com.cytania.reader.pro.op;

class SixthBlendHelper extends com.cytania.reader.pro.op.BlendOp.Helper {
    final BlendOp outer;
    SixthBlendHelper(BlendOp arg) {
        outer = arg;
    }
    protected float processColors(float s, float d) {

        return com.cytania.reader.pro.op.BlendOp.hardLight(s, d);
    }
    
    
}
