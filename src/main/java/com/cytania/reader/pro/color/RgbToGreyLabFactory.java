/*
 * Factory pairing source id 13 with target id 10 and building a GreyLabProcessor from two options:
 * the RGBColor under RGB_COLOR and the Boolean under RGB_TO_GREY_LAB.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class RgbToGreyLabFactory extends ColorProcessorFactory {

    @Override
    int getSourceBits() {
        return 13;
    }

    @Override
    int getTargetBits() {
        return 10;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo colorInfo,
                                   Hashtable options) {
        RGBColor colorModel = (RGBColor) options
                .get(TileProcessorRegistry.RGB_COLOR);
        Boolean greyLab = (Boolean) options
                .get(TileProcessorRegistry.RGB_TO_GREY_LAB);
        // An absent flag means false, which selects the toGrey path. An absent colour model
        // becomes Colors.S_RGB inside GreyLabProcessor.
        return new GreyLabProcessor(colorInfo, colorModel, greyLab == null ? false
                : greyLab);
    }

}
