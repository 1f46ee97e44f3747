/*
 * Treats a 16-bit pixel as gray in the high byte and alpha in the low byte, and reports that gray
 * for red, green and blue; 0x80FF gives gray 0x80 with alpha 0xFF.
 */
package com.cytania.reader.png;

import java.awt.image.ColorModel;

public class GrayAlphaColorModel extends ColorModel {

    public GrayAlphaColorModel() {
        super(16);
    }

    public int getRed(int pixel) {
        return (pixel >> 8) & 0xff;
    }

    public int getGreen(int pixel) {
        return (pixel >> 8) & 0xff;
    }

    public int getBlue(int pixel) {
        return (pixel >> 8) & 0xff;
    }

    public int getAlpha(int pixel) {
        return (pixel & 0xff);
    }
}
