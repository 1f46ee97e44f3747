/*
 * Holds insets, a fill-type code and a pixel array as settings, and creates a new TileExtenderUnit
 * whenever a processing unit is requested.
 */
package com.cytania.reader.pro.options;

import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.TileExtenderUnit;

public class TileExtenderOption extends IProcOption {
    public final Insets insets;
    public final int fillType;
    int[] pixel;

    public TileExtenderOption(Insets insets, int fillType, int[] pixel) {
        this.insets = insets;
        this.fillType = fillType;
        this.pixel = pixel;
    }

    @Override
    public IProcUnit createUnit() {
        // The unit is built with no arguments, so none of these settings are handed to it here.
        return new TileExtenderUnit();
    }

    public int[] getPixel() {
        return pixel;
    }
}
