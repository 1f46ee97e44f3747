/*
 * Rescales single samples from the source bit depth to the target bit depth.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

/**
 * Converts binary to grey: each sample is stretched to the target sample range.
 */
class PlainColorProcessor extends ColorProcessor {
    PlainColorProcessor(ColorInfo colorInfo) {
        super(colorInfo);
    }

    @Override
    protected PixelProcessor createPixelProcessor(TileInfo source, TileInfo target) {
        // Ranges are fixed once per tile. A 1-bit source and an 8-bit target give inMax 1 and
        // outMax 255, so 1 maps to 255. Integer division truncates, and a 0-bit source would make
        // inMax 0 and throw ArithmeticException.
        final int inMax = (1 << source.colorInfo.getBitsPerSample(0)) - 1;
        final int outMax = (1 << target.colorInfo.getBitsPerSample(0)) - 1;
        return new PixelProcessor() {
            protected void processPixel(int[] in, int[] out) {
                out[0] = in[0] * outMax / inMax;
            }
        };
    }
}
