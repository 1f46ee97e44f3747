/*
 * Builds a YccTileProcessor with the YCC_SHIFT flag taken from the parameter table, and reports
 * fixed source and target bit values of 10 and 6.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class YccProcessorFactory extends ColorProcessorFactory {

    int getSourceBits() {
        return 10;
    }

    int getTargetBits() {
        return 6;
    }

    ColorProcessor createProcessor(ColorInfo colorInfo, Hashtable params) {
        Boolean b = (Boolean) params.get(TileProcessorRegistry.YCC_SHIFT);
        // A null lookup result defaults to false; a value of any type other than Boolean fails at
        // the cast.
        boolean doYccShift = b != null ? b.booleanValue() : false;
        return new YccTileProcessor(colorInfo, doYccShift);
    }
}
