/*
 * Holds a java.awt BufferedImageOp as a processing option that creates its own unit type.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.BufferedImageUnit;
import com.cytania.reader.pro.units.IProcUnit;

import java.awt.image.BufferedImageOp;

public class BufferedImageOption extends IProcOption {
    public final BufferedImageOp bufferedImageOp;

    public BufferedImageOption(BufferedImageOp op) {
        bufferedImageOp = op;
    }

    /**
     * Returns a fresh unit on each call, and the op is not passed in here.
     */
    public IProcUnit createUnit() {
        return new BufferedImageUnit();
    }
}
