/*
 * Supplies LabToRgbProcessor instances for color type 7, 8, 10 or 11 and rejects any other type at
 * construction. getTargetBits reports that type. createProcessor forwards an optional RGBColor
 * found under TileProcessorRegistry.RGB_COLOR.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class LabToRgbFactory extends ColorProcessorFactory {

	int colorType;
	private static final String MESSAGE_PREFIX;

	// decodes the prefix of the exception message for an unsupported color type
	static {
		char[] chars = "".toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int key;
			switch (n % 5) {
			case 0:
				key = 123;
				break;
			case 1:
				key = 34;
				break;
			case 2:
				key = 42;
				break;
			case 3:
				key = 25;
				break;
			default:
				key = 118;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		MESSAGE_PREFIX = new String(chars).intern();
	}

	/**
	 * An invalid type fails here rather than later in LabToRgbProcessor.
	 */
	public LabToRgbFactory(int colorType) {
		switch (colorType) {
		case 8:
		case 11:
		case 10:
		case 7:
			this.colorType = colorType;
			break;
		default:
			throw new IllegalArgumentException(MESSAGE_PREFIX + colorType);
		}
	}

	int getSourceBits() {
		return 9;
	}

	int getTargetBits() {
		return colorType;
	}

	/**
	 * With null parameters rgbColor stays null, and LabToRgbProcessor substitutes Colors.S_RGB. An
	 * entry of another type makes the cast throw ClassCastException.
	 */
	ColorProcessor createProcessor(ColorInfo formatInfo, Hashtable parameters) {
		RGBColor rgbColor = null;
		if (parameters != null) {
			rgbColor = (RGBColor) parameters.get(TileProcessorRegistry.RGB_COLOR);
		}
		return new LabToRgbProcessor(formatInfo, rgbColor, colorType);
	}
}
