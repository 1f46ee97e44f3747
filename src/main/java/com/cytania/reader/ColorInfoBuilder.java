package com.cytania.reader;

import com.cytania.reader.pro.color.ColorTable;

/**
 * Collects the values of a ColorInfo: colour space, bits per sample, colour names, colour table
 * and packing. Setting a colour space also sets its colour names; a colour table sets the
 * indexed colour space (14).
 */
public class ColorInfoBuilder {

    /** colour table */
    ColorTable a;
    /** colour space */
    int b;
    /** bits per sample */
    int[] c;
    /** colour names */
    String[] d;
    /** samples packed into one value */
    boolean e;
    /** white is zero */
    boolean f;

    public int getColorSpace() {
        return b;
    }

    public ColorInfoBuilder setColorTable(ColorTable colorTable) {
        a = colorTable;
        b = 14;
        if (d == null) {
            d = ColorInfo.getColorNames(b, false);
        }
        return this;
    }

    public ColorInfoBuilder setColorSpace(int colorSpace) {
        b = colorSpace;
        d = ColorInfo.getColorNames(colorSpace, false);
        return this;
    }

    public ColorInfoBuilder setBitsPerSample(int[] bitsPerSample) {
        c = bitsPerSample;
        return this;
    }

    public ColorInfoBuilder setColorNames(String[] colorNames) {
        d = colorNames;
        return this;
    }

    public ColorInfoBuilder setPacked(boolean packed) {
        e = packed;
        return this;
    }

    public ColorInfo create() {
        return new ColorInfo(this);
    }
}
