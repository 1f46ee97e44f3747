/*
 * Builds a GreyColorProcessor for source bits 0x4 + 0x8 = 12 and target bits 0x1 + 0x8 = 9, taking
 * the color and the Lab switch from params.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class RgbToGreyProcessorFactory extends ColorProcessorFactory {

    @Override
    int getSourceBits() {
        return 0x4 + 0x8;
    }

    @Override
    int getTargetBits() {
        return 0x1 + 0x8;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo colorInfo, Hashtable params) {
        RGBColor rgbColor = (RGBColor) params.get(TileProcessorRegistry.RGB_COLOR);
        // A null switch means false, and a null color is replaced by Colors.S_RGB in the
        // processor. A value of the wrong type throws ClassCastException at these casts.
        Boolean toGrey = (Boolean) params.get(TileProcessorRegistry.RGB_TO_GREY_LAB);

        return new GreyColorProcessor(colorInfo, rgbColor, toGrey != null ? toGrey.booleanValue() : false);
    }

}
