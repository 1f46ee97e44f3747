/*
 * Passes L, u and v to RGBColor.transformValues, which goes from Luv through XYZ to RGB samples.
 */
package com.cytania.reader.pro.color;

/**
 * Luv (colour space 7) to RGB.
 */
final class Lab7Converter extends ColorConverter {
    public Lab7Converter(RGBColor color) {
        super(color);
    }

    void convert(float l, float u, float v, float[] result) {
        color.transformValues(l, u, v, result);
    }
}
