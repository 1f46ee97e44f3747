/*
 * Builds a ChromaProcessor from hint-table entries for two RGB colors and a chroma mode, and
 * reports 9 source bits and 9 target bits.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class ChromaColorProcessorFactory extends ColorProcessorFactory {
    int getSourceBits() {
        return 9;
    }

    int getTargetBits() {
        return 9;
    }

    ColorProcessor createProcessor(ColorInfo info, Hashtable hints) {
        RGBColor color1 = (RGBColor) hints.get(TileProcessorRegistry.RGB_COLOR);
        RGBColor color2 = (RGBColor) hints.get(TileProcessorRegistry.RGB_COLOR2);
        Integer it = (Integer) hints.get(TileProcessorRegistry.CHROMA_TYPE);
        // The mode defaults to 0 when the CHROMA_TYPE hint is null, while both color hints are
        // cast and passed through without a null check.
        int mode = 0;
        if (it != null) {
            mode = it.intValue();
        }
        return new ChromaProcessor(info, mode, color1, color2);
    }
}
