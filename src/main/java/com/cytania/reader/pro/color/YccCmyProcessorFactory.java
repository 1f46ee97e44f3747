/*
 * Factory reporting 9 source bits and 2 target bits that creates a YccToRgbProcessor2. It passes
 * YCC_SHIFT as a Boolean flag, which is false when the entry is absent.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class YccCmyProcessorFactory extends ColorProcessorFactory {

	int getSourceBits() {
		return 9;
	}

	int getTargetBits() {
		return 2;
	}

	ColorProcessor createProcessor(ColorInfo info, Hashtable params) {
		Boolean isYCCKParam = (Boolean) params.get(TileProcessorRegistry.YCC_SHIFT);
		boolean isYCCK = (isYCCKParam != null) ? isYCCKParam.booleanValue() : false;
		return new YccToRgbProcessor2(info, isYCCK);
	}

}
