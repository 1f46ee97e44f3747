/*
 * Reports source bits 9 and target bits 3, and creates a ComplementColorProcessor for the given
 * format without reading the parameters.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class PassThroughFactory extends ColorProcessorFactory {
	int getSourceBits() {
		return 9;
	}

	int getTargetBits() {
		return 3;
	}

	ColorProcessor createProcessor(ColorInfo formatInfo, Hashtable parameters) {
		return new ComplementColorProcessor(formatInfo);
	}
}
