/*
 * Factory for RgbAdjustProcessor that accepts modes 7 to 11, reports its mode as the source value
 * and 6 as the target, and passes on the RGBColor found in the properties.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class RgbTransformFactory extends ColorProcessorFactory {
    int mode;

    public RgbTransformFactory(int mode) {
        switch (mode) {
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
            this.mode = mode;
            break;
        default:
            throw new IllegalArgumentException(messagePrefix+mode);
        }
    }

    private static final String messagePrefix = "".intern();

    @Override
    int getSourceBits() {
        return mode;
    }

    @Override
    int getTargetBits() {
        return 6;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo colorInfo, Hashtable properties) {
        // A null entry is allowed, because RgbAdjustProcessor then uses Colors.S_RGB.
        RGBColor rgbColor = (RGBColor) properties.get(TileProcessorRegistry.RGB_COLOR);
        return new RgbAdjustProcessor(colorInfo, rgbColor, mode);
    }
}
