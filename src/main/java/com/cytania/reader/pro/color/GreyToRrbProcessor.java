/*
 * Colour processor for grey input that hands each tile to a new grey-to-RGB pixel processor bound
 * to this processor.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

public class GreyToRrbProcessor extends ColorProcessor {

    public GreyToRrbProcessor(ColorInfo colorInfo) {
        super(colorInfo);
    }

    @Override
    protected PixelProcessor createPixelProcessor(TileInfo source, TileInfo target) {
        // Returns a new pixel processor on each call; source and target are not used here.
        return new GreyToRgbPixelProcessor(this);
    }
}
