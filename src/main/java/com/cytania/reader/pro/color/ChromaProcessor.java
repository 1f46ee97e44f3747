/*
 * Builds a colour processor that adapts pixels from one RGB colour's reference white to another's.
 * It keeps both colours and a chromatic adaptation built once in the constructor, then hands
 * itself to every pixel processor it creates.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

public class ChromaProcessor extends ColorProcessor {
    RGBColor sourceColor;
    RGBColor targetColor;
    ChromaticAdaptation adaptation;

    /**
     * Uses the Bradford adaptation type when no type is given.
     */
    public ChromaProcessor(ColorInfo info, RGBColor sourceColor, RGBColor targetColor) {
        this(info, ChromaticAdaptation.TYPE_BRADFORD, sourceColor, targetColor);
    }

    public ChromaProcessor(ColorInfo info, int type, RGBColor sourceColor, RGBColor targetColor) {
        super(info);
        this.sourceColor = sourceColor;
        this.targetColor = targetColor;
        // Both colours must be non-null here, since their reference whites are read at once.
        adaptation = new ChromaticAdaptation(type, sourceColor.refWhite, targetColor.refWhite);
    }

    @Override
    protected PixelProcessor createPixelProcessor(TileInfo sourceRegion, TileInfo targetRegion) {
        // Both region arguments are ignored, and each call returns a new pixel processor that
        // reads this object's colours and adaptation.
        return new ChromaPixelProcessor(this);
    }
}
