/*
 * Returns a PlainColorProcessor without consulting any hints, and reports 12 source bits and 1
 * target bit.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class PlainColorProcessorFactory extends ColorProcessorFactory {

    int getSourceBits() {
        return 12;
    }

    int getTargetBits() {
        return 1;
    }

    ColorProcessor createProcessor(ColorInfo info, Hashtable hints) {
        return new PlainColorProcessor(info);
    }
}
