package com.cytania.reader.png;

class PngLineReaderFactory {
	private static final String errorPrefix;

	static PngLineReader createLineReader(Chunks chunks) {
		int colorType = chunks.getColorType();
		switch (colorType) {
			case 0: { /* each pixel is a grayscale sample */
				return new GrayscaleLineReader(chunks);
			}
			case 2: { /* each pixel is an R,G,B triple */
				return new RgbLineReader(chunks);
			}
			case 3: { /* each pixel is a palette index color */
				return new PaletteLineReader(chunks);
			}
			case 4: { /* each pixel is a grayscale sample, followed by an alpha sample */
				return new GrayAlphaLineReader(chunks);
			}
			case 6: {/* each pixel is an R,G,B triple, followed by an alpha sample */
				return new RgbaLineReader(chunks);
			}
			default:
				throw new RuntimeException(errorPrefix + colorType);
		}

	}

	/**
	 * XOR-decodes a stored string with a repeating five-value key.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 102;
					break;
				case 1:
					key = 41;
					break;
				case 2:
					key = 79;
					break;
				case 3:
					key = 95;
					break;
				default:
					key = 14;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		errorPrefix = decode("");
	}
}
