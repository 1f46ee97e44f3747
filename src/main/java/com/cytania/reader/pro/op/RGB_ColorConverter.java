/*
 * Converts one pixel between two RGB colour definitions by way of XYZ. It calls the input colour's
 * rgb2xyz, then the output colour's xyz2rgb, and then scales each result to the integer range of
 * the given bit depth.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.color.RGBColor;

public class RGB_ColorConverter extends CachedColorConverter {

    final float[] lookupTable;

    final RGBColor inputColor;

    final RGBColor outputColor;

    final int levels;

    final float maxValue;

    /**
     * For internal use, to prevent extra object creation
     */
    float[] xyzBuffer = new float[3];

    public RGB_ColorConverter(int bitsPerSample, RGBColor inputColor, RGBColor outputColor) {
        super(inputColor.getSamplesPerPixel());
        this.inputColor = inputColor;
        this.outputColor = outputColor;
        this.levels = 1 << bitsPerSample;
        this.maxValue = levels - 1;
        // Entry i holds i / maxValue. At 8 bits there are 256 entries, entry 255 is 1.0 and entry
        // 128 is about 0.502.
        this.lookupTable = new float[levels];
        for (int i = 0; i < lookupTable.length; i++) {
            lookupTable[i] = i / maxValue;
        }
    }

    @Override
    protected float[] convert(int[] samples) {
        float[] ret = new float[3];
        // The raw integer samples are passed unchanged. The XYZ result goes into the per-instance
        // xyzBuffer, so concurrent calls on one instance would overwrite each other's intermediate
        // values.
        inputColor.rgb2xyz(samples[0], samples[1], samples[2], xyzBuffer);
        outputColor.xyz2rgb(xyzBuffer[0], xyzBuffer[1], xyzBuffer[2], ret);
        for (int i = 0; i < ret.length; i++) {
            // Negative values become 0, and the rest are scaled and truncated. At 8 bits, 0.5
            // becomes 127.5 and is stored as 127. Values above 1 are not capped here.
            ret[i] = (int) (Math.max(0.0f, ret[i]) * maxValue);
        }
        return ret;
    }
}
