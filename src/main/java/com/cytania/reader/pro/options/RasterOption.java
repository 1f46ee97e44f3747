/*
 * Holds a java.awt RasterOp as a processing option paired with a RasterUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.RasterUnit;

import java.awt.image.RasterOp;

public class RasterOption extends IProcOption {
    public final RasterOp rasterOp;

    public RasterOption(RasterOp op) {
        rasterOp = op;
    }

    /**
     * Builds a new unit on each call, without the op.
     */
    public IProcUnit createUnit() {
        return new RasterUnit();
    }
}
