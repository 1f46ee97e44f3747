/*
 * Reads the outer processor's colorTable on every pixel and writes the red, green and blue of
 * index in[0] into out[0..2].
 */
package com.cytania.reader.pro.color;

/**
 * Looks each index up in the colour table of the processor.
 */
class IndexedToRgbPixelProcessor extends PixelProcessor {
    final IndexedToRgbProcessor outer;

    IndexedToRgbPixelProcessor(IndexedToRgbProcessor outer) {
        this.outer = outer;
    }

    @Override
    protected void processPixel(int[] in, int[] out) {
        ColorTable table = outer.colorTable;
        out[0] = table.getRed(in[0]);
        out[1] = table.getGreen(in[0]);
        out[2] = table.getBlue(in[0]);
    }
}
