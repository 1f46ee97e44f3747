/*
 * Registers InvertProcessor for source bits 0x3 and target bits 0x1 + 0x8 = 9, and does not use
 * params.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class ThreeChannelProcessorFactory extends ColorProcessorFactory {

    @Override
    int getSourceBits() {
        return 0x3;
    }

    @Override
    int getTargetBits() {
        return 0x1 + 0x8;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo colorInfo, Hashtable params) {
        return new InvertProcessor(colorInfo);
    }

}
