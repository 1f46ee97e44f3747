/*
 * Factory pairing source id 10 with target id 7 and building an RgbFloatProcessor from the
 * RGBColor stored under TileProcessorRegistry.RGB_COLOR.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class RgbPassthroughFactory extends ColorProcessorFactory {

    @Override
    int getSourceBits() {
        return 10;
    }

    @Override
    int getTargetBits() {
        return 7;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo colorInfo,
                                   Hashtable options) {
        // This is null when the option is absent, and a ClassCastException if the stored value is
        // not an RGBColor.
        RGBColor colorModel = (RGBColor) options.get(TileProcessorRegistry.RGB_COLOR);
        return new RgbFloatProcessor(colorInfo, colorModel);
    }

}
