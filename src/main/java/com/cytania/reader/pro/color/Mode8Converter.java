/*
 * Converts RGB samples to Lab through XYZ, using RGBColor's scaling of L, a and b.
 */
package com.cytania.reader.pro.color;

/**
 * RGB to the colour space of mode 8 (ConvertingProcessor numbering).
 */
final class Mode8Converter extends RgbConverter {
    public Mode8Converter(RGBColor color) {
        super(color);
    }

    @Override
    void convert(float r, float g, float b, float[] result) {
        color.rgbToLab(r, g, b, result);
    }
}
