/*
 * Picks the pixel reader for a PNG from its color type: values 0, 2, 3, 4 and 6 each map to one
 * reader class built around the same PngReader, and any other value throws a RuntimeException
 * carrying the type.
 */
package com.cytania.reader.png;

class PixelReaderFactory {
	/**
	 * Filled by XORing each char with a key that cycles over five values by index.
	 */
	private static String errorPrefix;

	// decodes the stored message text
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 25;
				break;
			case 1:
				key = 33;
				break;
			case 2:
				key = 123;
				break;
			case 3:
				key = 112;
				break;
			default:
				key = 10;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		errorPrefix = new String(chars).intern();
	}

	static PixelReader createReader(PngReader png) {
		int type = png.getColorType();
		switch (type) {
			case 0:
				return new GrayPixelReader(png);
			case 2:
				return new RgbaPixelReader(png);
			case 3:
				return new PalettePixelReader(png);
			case 4:
				return new PaletteReader(png);
			case 6:
				return new RgbPixelReader(png);
			default:
				throw new RuntimeException(errorPrefix + type);
		}
	}
}
