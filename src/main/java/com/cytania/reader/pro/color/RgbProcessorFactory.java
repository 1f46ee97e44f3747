/*
 * Builds processors for modes 6, 7, 8, 10 and 11, reporting the mode as its source value and 9 as
 * its target. Each processor gets the RGBColor stored under TileProcessorRegistry.RGB_COLOR.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class RgbProcessorFactory extends ColorProcessorFactory {

    int mode;

    public RgbProcessorFactory(int mode) {
        // Mode 9 is not accepted here, unlike in RgbTransformFactory.
        switch (mode) {
        case 6:
        case 7:
        case 8:
        case 10:
        case 11:
            this.mode = mode;
            break;
        default:
            throw new IllegalArgumentException("");
        }
    }

    @Override
    int getSourceBits() {
        return mode;
    }

    @Override
    int getTargetBits() {
        return 9;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo colorInfo, Hashtable properties) {
        RGBColor rgbColor = (RGBColor) properties.get(TileProcessorRegistry.RGB_COLOR);
        return new ColorModeProcessor(colorInfo, rgbColor, mode);
    }
}
