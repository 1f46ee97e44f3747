/*
 * Holds the x and y chromaticity of a white point and derives z from them; two predefined points
 * are shared as constants.
 */
package com.cytania.reader.pro.color;

/**
 * Chromaticity (x, y, z = 1 - x - y) of a CIE standard illuminant.
 */
public class WhitePoint {
    public static final WhitePoint D50 = new WhitePoint(0.3457, 0.3585);
    public static final WhitePoint D65 = new WhitePoint(0.3127, 0.3290);

    public final double wx, wy, wz;

    WhitePoint(double x, double y) {
        wx = x;
        wy = y;
        wz = 1 - x - y;
    }
}
