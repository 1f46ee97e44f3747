package com.cytania.reader.png;

/**
 * Returns Pixel Reader for specific PNG parameters set.
 */
class PngDecoderFactory {

	/**
	 * Returns Pixel Reader for specific PNG parameters set.
	 */
	static LineReader create(Chunks chunks) {
		int type = chunks.getColorType();
		switch (type) {
		case 3:
			return new PaletteDecoder(chunks);
		case 6:
			return new RgbPixelReader(chunks);
		case 2:
			return new RgbaPixelReader(chunks);
		case 0:
			return new GrayTransparentDecoder(chunks);
		case 4:
			return new GrayscaleDecoder(chunks);
		}
		throw new RuntimeException(new StringBuilder(unknownTypePrefix).append(type).toString());
	}

	private static final String unknownTypePrefix = unscramble("");

	/** Restores a string stored XOR-scrambled in the class file. */
	private static String unscramble(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 86;
				break;
			case 1:
				key = 61;
				break;
			case 2:
				key = 55;
				break;
			case 3:
				key = 76;
				break;
			default:
				key = 33;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
