/*
 * Builds a CmykColorProcessor configured by the JPEG_PROPS hint string and reports 9 source bits
 * and 4 target bits; a null hint value selects the normal conversion.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class JpegColorProcessorFactory extends ColorProcessorFactory {

    int getSourceBits() {
        return 9;
    }

    int getTargetBits() {
        return 4;
    }

    ColorProcessor createProcessor(ColorInfo info, Hashtable hints) {
        String props = (String) hints.get(TileProcessorRegistry.JPEG_PROPS);
        return new CmykColorProcessor(info, props);
    }

}
