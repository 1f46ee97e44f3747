/*
 * Wraps a tile size as an OptionHolder; the dimension is final once it is passed in.
 */
package com.cytania.reader;

import com.cytania.java.geom.IDimension;

/**
 * IDimension option holder
 */
class TileSizeOption extends OptionHolder {
    final IDimension value;

    public TileSizeOption(IDimension value) {
        this.value = value;
    }
}
