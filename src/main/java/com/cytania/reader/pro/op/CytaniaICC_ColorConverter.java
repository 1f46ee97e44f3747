/*
 * Converts a three-sample integer pixel to three floats. Each sample is normalised to 0..1 through
 * a lookup table, mapped into the connection space by the input transform, then mapped out by the
 * output transform. When no output transform is given, a CieXyzTransformer is used.
 */
package com.cytania.reader.pro.op;

import com.cytania.icc.ColorTransformer;

public class CytaniaICC_ColorConverter extends CachedColorConverter {
    ColorTransformer inputTransform;
    ColorTransformer outputTransform;
    final float[] inputTable;
    final float scale;
    final int levels;
    /**
     * Scratch space between the two transforms, reused and overwritten by every convert call on
     * this instance.
     */
    float[] pcsBuffer = new float[3];

    protected CytaniaICC_ColorConverter(int bps, ColorTransformer inputTransform, ColorTransformer outputTransform) {
        super(3);
        this.inputTransform = inputTransform;
        if (outputTransform != null) {
            this.outputTransform = outputTransform;
        } else {
            this.outputTransform = new CieXyzTransformer();
        }
        // For bps = 8, levels is 256, scale is 255 and inputTable[i] = i / 255, so sample 255 maps
        // to 1.0.
        this.levels = 1 << bps;
        this.scale = levels - 1;
        this.inputTable = new float[levels];
        for (int i = 0; i < inputTable.length; i++) {
            inputTable[i] = i / scale;
        }
    }

    @Override
    protected float[] convert(int[] data) {
        float[] out = new float[3];
        float[] in = new float[3];
        // Each sample must lie in 0..levels-1, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        in[0] = inputTable[data[0]];
        in[1] = inputTable[data[1]];
        in[2] = inputTable[data[2]];
        inputTransform.toPCS(in, pcsBuffer);
        outputTransform.fromPCS(pcsBuffer, out);
        return out;
    }
}
