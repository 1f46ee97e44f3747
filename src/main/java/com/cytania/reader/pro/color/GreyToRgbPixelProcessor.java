/*
 * Copies one grey sample in[0] into out[0..2], giving equal red, green and blue; only in[0] is
 * read.
 */
package com.cytania.reader.pro.color;

/**
 * Copies the grey sample into all three RGB channels.
 */
class GreyToRgbPixelProcessor extends PixelProcessor {
    final GreyToRrbProcessor outer;

    GreyToRgbPixelProcessor(GreyToRrbProcessor outer) {
        this.outer = outer;
    }

    @Override
    protected void processPixel(int[] in, int[] out) {
        out[0] = in[0];
        out[1] = in[0];
        out[2] = in[0];
    }
}
