/*
 * Converts RGB to Luv, then Luv to LCh. Both steps write into result; the second gets the Luv
 * values as arguments before overwriting them.
 */
package com.cytania.reader.pro.color;

/**
 * RGB to the colour space of mode 11 (ConvertingProcessor numbering).
 */
final class Mode11Converter extends RgbConverter {
    public Mode11Converter(RGBColor color) {
        super(color);
    }

    @Override
    void convert(float r, float g, float b, float[] result) {
        color.rgbToLuv(r, g, b, result);
        color.luvToLch(result[0], result[1], result[2], result);
    }
}
