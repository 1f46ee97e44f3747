/*
 * Accumulates the values for a ColorInfo through chained setters and hands itself to the ColorInfo
 * constructor in create.
 */
package com.cytania.reader;

import com.cytania.reader.pro.color.ColorTable;

/**
 * Collects the values of a ColorInfo: colour space, bits per sample, colour names, colour table
 * and packing. Setting a colour space also sets its colour names; a colour table sets the
 * indexed colour space (14).
 */
public class ColorInfoBuilder {

    /** colour table */
    ColorTable colorTable;
    /** colour space */
    int colorSpace;
    /** bits per sample */
    int[] bitsPerSample;
    /** colour names */
    String[] colorNames;
    /** samples packed into one value */
    boolean packed;
    /** white is zero */
    boolean whiteIsZero;

    public int getColorSpace() {
        return colorSpace;
    }

    public ColorInfoBuilder setColorTable(ColorTable colorTable) {
        this.colorTable = colorTable;
        // A colour table always switches the colour space to 14. Colour names already set are
        // kept; only when none are set are the names for 14 filled in.
        colorSpace = 14;
        if (colorNames == null) {
            colorNames = ColorInfo.getColorNames(colorSpace, false);
        }
        return this;
    }

    public ColorInfoBuilder setColorSpace(int colorSpace) {
        this.colorSpace = colorSpace;
        // This always replaces the colour names with the defaults for the new space, so custom
        // names must be set after this call.
        colorNames = ColorInfo.getColorNames(colorSpace, false);
        return this;
    }

    public ColorInfoBuilder setBitsPerSample(int[] bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
        return this;
    }

    public ColorInfoBuilder setColorNames(String[] colorNames) {
        this.colorNames = colorNames;
        return this;
    }

    public ColorInfoBuilder setPacked(boolean packed) {
        this.packed = packed;
        return this;
    }

    public ColorInfo create() {
        // The builder itself is passed on, so later changes to it must not be made while a
        // ColorInfo is being built from it.
        return new ColorInfo(this);
    }
}
