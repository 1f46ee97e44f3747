/*
 * Declares source 3 and target 10 and makes a new RgbToYccProcessor on each call, ignoring the
 * options.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class RgbToYccFactory extends ColorProcessorFactory {

    @Override
    int getSourceBits() {
        return 3;
    }

    @Override
    int getTargetBits() {
        return 10;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo colorInfo,
                                   Hashtable options) {
        return new RgbToYccProcessor(colorInfo);
    }

}
