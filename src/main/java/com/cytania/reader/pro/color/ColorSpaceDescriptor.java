/*
 * Factory that reports four samples and nine channels, and builds a BlackExtractProcessor from the
 * given color info.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class ColorSpaceDescriptor extends YccConversionFactory {
    @Override
    int getSampleCount() {
        return 4;
    }

    @Override
    int getChannelCount() {
        return 9;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo ci, Hashtable table) {
        // The hashtable argument is ignored; only the ColorInfo reaches the processor.
        return new BlackExtractProcessor(ci);
    }
}
