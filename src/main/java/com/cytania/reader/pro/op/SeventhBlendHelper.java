package com.cytania.reader.pro.op;

class SeventhBlendHelper extends com.cytania.reader.pro.op.BlendOp.Helper {
    final BlendOp outer;
    SeventhBlendHelper(BlendOp arg) {
        outer = arg;
    }
    protected float processColors(float s, float d) {

        return com.cytania.reader.pro.op.BlendOp.softLight(s, d);
    }
    
    
}
