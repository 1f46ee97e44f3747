/*
 * One 8-bit sRGB colour space, built once when the class initialises.
 */
package com.cytania.reader.pro.color;

/**
 * Shared colour spaces.
 */
public class Colors {
    public static final RGBColor S_RGB = RGBColor.createSRGB(8);
}
