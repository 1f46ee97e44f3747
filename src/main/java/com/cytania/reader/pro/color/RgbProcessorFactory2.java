/*
 * Factory reporting 9 source bits and 6 target bits that builds an XyzToRgbProcessorB from the
 * RGBColor stored under RGB_COLOR.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class RgbProcessorFactory2 extends ColorProcessorFactory {

	int getSourceBits() {
		return 9;
	}

	int getTargetBits() {
		return 6;
	}

	ColorProcessor createProcessor(ColorInfo info, Hashtable params) {
		RGBColor color = (RGBColor) params.get(TileProcessorRegistry.RGB_COLOR);
		return new XyzToRgbProcessorB(info, color);
	}

}
