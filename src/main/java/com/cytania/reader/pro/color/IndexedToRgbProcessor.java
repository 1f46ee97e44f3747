/*
 * Colour processor that keeps the colour table from its ColorInfo and creates a new indexed-to-RGB
 * pixel processor, bound to itself, each time one is asked for.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

/**
 * Converts Indexed color to RGB color.
 */
public class IndexedToRgbProcessor extends ColorProcessor {
    /**
     * Taken from colorInfo in the constructor; it is held by reference, not copied.
     */
    ColorTable colorTable;

    public IndexedToRgbProcessor(ColorInfo colorInfo) {
        super(colorInfo);
        colorTable = colorInfo.colorTable;
    }

    protected PixelProcessor createPixelProcessor(TileInfo source, TileInfo target) {
        return new IndexedToRgbPixelProcessor(this);
    }

}
