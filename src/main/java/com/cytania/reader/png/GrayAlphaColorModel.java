package com.cytania.reader.png;

import java.awt.image.ColorModel;

/**
 * Color model for 16 bit gray-alpha pixels (gray in the high byte, alpha in the low byte)
 */
public class GrayAlphaColorModel extends ColorModel {
    public GrayAlphaColorModel() {
        super(16);
    }

    public int getRed(int pixel) {
        return (pixel >> 8) & 0xFF;
    }

    public int getGreen(int pixel) {
        return (pixel >> 8) & 0xFF;
    }

    public int getBlue(int pixel) {
        return (pixel >> 8) & 0xFF;
    }

    public int getAlpha(int pixel) {
        return pixel & 0xFF;
    }
}
