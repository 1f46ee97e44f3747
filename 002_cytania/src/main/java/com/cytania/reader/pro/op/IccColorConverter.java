/*
 * Turns integer samples into RGB floats in the 0 to 255 range through an ICC color space. Each
 * sample is looked up in the owning op's normalized table and inverted, then the result goes
 * through toRGB and is scaled.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;

import java.awt.color.ColorSpace;

class IccColorConverter extends CachedColorConverter {
    final ICC_ColorConvertOp outer;
    private final ColorSpace icc;
    
    IccColorConverter(ICC_ColorConvertOp arg, ColorInfo colorInfo, ColorSpace icc) {
            super(colorInfo);
            outer = arg;
            this.icc = icc;
        }
    protected float[] convert(int[] data) {
    for (int i = 0; i < data.length; i++) {
        // The value is inverted before conversion, so a table value of 0.25 becomes 0.75.
        tmp[i] = 1 - outer.normalizedTable[data[i]];
    }
    res = icc.toRGB(tmp);
    for (int i = 0; i < res.length; i++) {
        // toRGB gives components in 0..1, so 0.5 becomes 127.5.
        res[i] *= 255f;
    }
    return res;
    };
    
    
}
