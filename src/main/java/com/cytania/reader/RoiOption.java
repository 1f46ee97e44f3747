/*
 * Wraps a region-of-interest rectangle as an OptionHolder; the rectangle is final once it is
 * passed in.
 */
package com.cytania.reader;

import com.cytania.java.geom.IRectangle;

/**
 * IRectangle option holder
 */
class RoiOption extends OptionHolder {
    final IRectangle value;

    public RoiOption(IRectangle value) {
        this.value = value;
    }
}
