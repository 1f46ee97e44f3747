/*
 * Converter that hands each alpha-and-two-component conversion, with its output array, straight to
 * the inherited color object.
 */
package com.cytania.reader.pro.color;

final class RGBColorConverter extends RgbConverter {
    public RGBColorConverter(RGBColor space) {
        super(space);
    }

    @Override
    void convert(float alpha, float c0, float c1, float[] out) {
        color.convert(alpha, c0, c1, out);
    }
}
