package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class RgbToYccFactory extends ColorProcessorFactory {

    @Override
    int getPriority() {
        return 3;
    }

    @Override
    int getChannelCount() {
        return 10;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo colorInfo,
                                   Hashtable options) {
        return new RgbToYccProcessor(colorInfo);
    }

}
