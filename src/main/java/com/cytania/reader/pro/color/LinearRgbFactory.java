/*
 * Builds a ChainedColorProcessor from the RGB colour model and the linear flag in the options, for
 * source 7 and target 10.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class LinearRgbFactory extends ColorProcessorFactory {

    @Override
    int getSourceBits() {
        return 7;
    }

    @Override
    int getTargetBits() {
        return 10;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo colorInfo, Hashtable options) {
        RGBColor colorModel = (RGBColor) options.get(TileProcessorRegistry.RGB_COLOR);
        // A missing LINEAR entry counts as false; options itself must not be null.
        Boolean linear = (Boolean) options.get(TileProcessorRegistry.LINEAR);
        return new ChainedColorProcessor(colorInfo, colorModel, (linear == null) ? false : linear);
    }

}
