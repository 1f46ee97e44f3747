/*
 * Treats a packed 32-bit int as cyan, magenta, yellow and black bytes and converts it to opaque
 * RGB by subtracting each ink plus black from full intensity.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.cm.ColorModel;

public class CMYKColorModel extends ColorModel {
    @Override
    public int getRed(int v) {
        // Cyan sits in the top byte and black in the low byte: cyan 0x40 with black 0x20 gives 255
        // - 96 = 159, and any sum over 255 clamps to 0.
        return Math.max(0, 0xff - ((v >> 24 & 0xff) + (v & 0xff)));
    }

    @Override
    public int getGreen(int v) {
        return Math.max(0, 0xff - ((v >> 16 & 0xff) + (v & 0xff)));
    }

    @Override
    public int getBlue(int v) {
        return Math.max(0, 0xff - ((v >> 8 & 0xff) + (v & 0xff)));
    }

    @Override
    public int getAlpha(int v) {
        return 0xff;
    }

    @Override
    public int getPixelSize() {
        return 32;
    }
}
