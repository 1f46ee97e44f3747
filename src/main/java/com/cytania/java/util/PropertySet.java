/*
 * Every getter throws UnsupportedOperationException unless a subclass overrides it, so a caller
 * must ask only for properties its concrete set supplies.
 */
package com.cytania.java.util;

import com.cytania.reader.ColorInfo;

/**
 * The pixel layout an image source describes. A subclass that knows its layout overrides these;
 * the base knows none.
 */
public abstract class PropertySet {

    public int getBitsPerPixel() {
        throw new UnsupportedOperationException();
    }

    public int[] getBitsPerSample() {
        throw new UnsupportedOperationException();
    }

    public int getSamplesPerPixel() {
        throw new UnsupportedOperationException();
    }

    public ColorInfo getColorInfo() {
        throw new UnsupportedOperationException();
    }
}
