/*
 * Converts RGB to Lab, then Lab to LCh. Both steps write into result; the second gets the Lab
 * values as arguments before overwriting them.
 */
package com.cytania.reader.pro.color;

/**
 * RGB to the colour space of mode 10 (ConvertingProcessor numbering).
 */
final class Mode10Converter extends RgbConverter {
    public Mode10Converter(RGBColor color) {
        super(color);
    }

    @Override
    void convert(float r, float g, float b, float[] result) {
        color.rgbToLab(r, g, b, result);
        color.labToLch(result[0], result[1], result[2], result);
    }
}
