/*
 * Supplies ColorSpaceProcessor instances for one of four accepted color types (7, 8, 10 or 11).
 * The type is checked and fixed in the constructor, reported by getTargetBits, and handed to every
 * processor that createProcessor builds, together with an optional RGBColor taken from the
 * parameters.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class ColorSpaceFactory extends ColorProcessorFactory {

	int colorType;
	private static final String MESSAGE_PREFIX;

	// decodes the prefix of the exception message for an unsupported color type
	static {
		char[] chars = "".toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int key;
			switch (n % 5) {
			case 0:
				key = 117;
				break;
			case 1:
				key = 99;
				break;
			case 2:
				key = 70;
				break;
			case 3:
				key = 44;
				break;
			default:
				key = 31;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		MESSAGE_PREFIX = new String(chars).intern();
	}

	/**
	 * Any other value throws IllegalArgumentException, so createProcessor only ever passes one of
	 * the four accepted types on.
	 */
	public ColorSpaceFactory(int colorType) {
		switch (colorType) {
		case 8:
		case 11:
		case 7:
		case 10:
			this.colorType = colorType;
			break;
		default:
			throw new IllegalArgumentException(MESSAGE_PREFIX + colorType);
		}
	}

	int getSourceBits() {
		return 6;
	}

	int getTargetBits() {
		return colorType;
	}

	/**
	 * With null parameters rgbColor stays null, and ColorSpaceProcessor then substitutes
	 * Colors.S_RGB. A stored value of another type makes the cast throw ClassCastException.
	 */
	ColorProcessor createProcessor(ColorInfo formatInfo, Hashtable parameters) {
		RGBColor rgbColor = null;
		if (parameters != null) {
			rgbColor = (RGBColor) parameters.get(TileProcessorRegistry.RGB_COLOR);
		}

		return new ColorSpaceProcessor(formatInfo, rgbColor, colorType);
	}

}
