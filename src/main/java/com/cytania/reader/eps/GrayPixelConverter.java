/*
 * Renders 16-bit grayscale samples as opaque gray ARGB pixels, reusing the 16-bit readers, stride
 * and byte-order fields of Short16PixelConverter.
 */
package com.cytania.reader.eps;

class GrayPixelConverter extends Short16PixelConverter {

	public GrayPixelConverter(int bpp, int byteOrder) {
		super(bpp, byteOrder);
	}

	public int[] convert(int[] buffer, int offset, byte[] data, int width) {
		if (byteOrder == 18761) {
			for (int i = 0; i < width; i++) {
				int pos = offset + i * bpp;
				// The square root maps 0..65535 to 0..255; a sample of 40000 gives 200, written to
				// all three channels as 0xFFC8C8C8.
				int gray = (int) Math.sqrt(readShortLittleEndian(data, pos));
				buffer[i] = 0xff000000 + ((gray << 16) + (gray << 8) + gray);
			}
			return buffer;
		} else if (byteOrder == 19789) {
			for (int i = 0; i < width; i++) {
				int pos = offset + i * bpp;
				int gray = (int) Math.sqrt(readShortBigEndian(data, pos));
				buffer[i] = 0xff000000 + ((gray << 16) + (gray << 8) + gray);
			}
			return buffer;
		}
		// Thrown when byteOrder matches neither of the two markers tested above.
		throw new RuntimeException(errorMessage);
	}

	private static final String errorMessage;

	static {
		String encoded = "";

		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			switch (i % 5) {
			case 0:
				c ^= 'w';
				break;

			case 1:
				c ^= '\027';
				break;

			case 2:
				c ^= '\026';
				break;

			case 3:
				c ^= '\024';
				break;

			default:
				c ^= 'w';
				break;
			}
			chars[i] = c;
		}
		errorMessage = new String(chars).intern();
	}

}
