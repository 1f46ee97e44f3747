/*
 * Converts RGB samples to Luv through XYZ, using RGBColor's scaling of L, u and v.
 */
package com.cytania.reader.pro.color;

/**
 * RGB to the colour space of mode 7 (ConvertingProcessor numbering).
 */
final class Mode7Converter extends RgbConverter {
    public Mode7Converter(RGBColor color) {
        super(color);
    }

    @Override
    void convert(float r, float g, float b, float[] result) {
        color.rgbToLuv(r, g, b, result);
    }
}
