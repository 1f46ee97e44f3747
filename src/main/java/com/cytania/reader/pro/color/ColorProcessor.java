/*
 * Base for tile colour converters, holding the source ColorInfo.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

/**
 * Converts the pixels of a source tile with the given colour description into a target tile.
 * Subclasses either override processTile or hand out a PixelProcessor.
 */
public abstract class ColorProcessor {
    public static boolean flag;
    static int abort;
    static boolean debugMode;

    protected final ColorInfo colorInfo;

    public ColorProcessor(ColorInfo colorInfo) {
        this.colorInfo = colorInfo;
    }

    public void processTile(TileInfo source, TileInfo target) {
        // A new PixelProcessor is made for each tile, so values that depend on the tiles, such as
        // sample ranges, can be fixed when it is created.
        createPixelProcessor(source, target).processTile(source, target);
    }

    protected PixelProcessor createPixelProcessor(TileInfo source, TileInfo target) {
        // The default throws UnsupportedOperationException naming the class, so a subclass must
        // override this method or processTile.
        throw new UnsupportedOperationException(getClass().getName());
    }
}
