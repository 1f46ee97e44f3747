/*
 * Turns 8-bit CMYK pixels into opaque ARGB ints: convert walks a row of width pixels spaced bpp
 * bytes apart and passes each pixel's offset to the reader that byteOrder selects. Subclasses such
 * as the 16-bit variant override only those readers.
 */
package com.cytania.reader.eps;

class CmykPixelConverter extends RgbPixelConverter {

	public CmykPixelConverter(int bpp, int byteOrder) {
		super(bpp, byteOrder);
	}

	public int[] convert(int[] buffer, int offset, byte[] data, int width) {
		// The readers return 24-bit RGB, so adding 0xFF000000 sets a full alpha byte with no carry
		// into the colour bits.
		if (byteOrder == 18761) {
			for (int i = 0; i < width; i++) {
				int rgb = readPixelLittleEndian(data, offset + i * bpp);
				buffer[i] = 0xFF000000 + rgb;
			}
			return buffer;
		} else if (byteOrder == 19789) {
			for (int i = 0; i < width; i++) {
				buffer[i] = 0xFF000000 + readPixelBigEndian(data, offset + i
						* bpp);
			}
			return buffer;
		}
		// Reached for any byteOrder other than 18761 or 19789; errorMessage is built once when the
		// class loads.
		throw new RuntimeException(errorMessage);
	}

	protected int readPixelLittleEndian(byte[] data, int offset) {
		int c = data[offset] & 0xff;
		int m = data[offset + 1] & 0xff;
		int y = data[offset + 2] & 0xff;
		int k = data[offset + 3] & 0xff;

		// Each channel is 255 minus its ink and black, clamped to 0..255; c=30 and k=20 give red
		// 205.
		int r = 255 - c - k;
		r = (r > 255 ? 255 : (r < 0 ? 0 : r));
		int g = 255 - m - k;
		g = (g > 255 ? 255 : (g < 0 ? 0 : g));
		int b = 255 - y - k;
		b = (b > 255 ? 255 : (b < 0 ? 0 : b));
		return (r << 16) + (g << 8) + b;
	}

	protected int readPixelBigEndian(byte[] data, int offset) {
		int k = data[offset + 3] & 0xff;
		int y = data[offset + 2] & 0xff;
		int m = data[offset + 1] & 0xff;
		int c = data[offset] & 0xff;

		// This reader builds red from k and c, green from y and c, and blue from m and c.
		int r = 255 - k - c;
		r = (r > 255 ? 255 : (r < 0 ? 0 : r));
		int g = 255 - y - c;
		g = (g > 255 ? 255 : (g < 0 ? 0 : g));
		int b = 255 - m - c;
		b = (b > 255 ? 255 : (b < 0 ? 0 : b));
		return (r << 16) + (g << 8) + (b << 0);
	}

	private static final String errorMessage;

	static {
		String encoded = "";

		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			switch (i % 5) {
			case 0:
				c ^= '\b';
				break;

			case 1:
				c ^= 'x';
				break;

			case 2:
				c ^= '\26';
				break;

			case 3:
				c ^= '\016';
				break;

			default:
				c ^= ')';
				break;
			}
			chars[i] = c;
		}
		errorMessage = new String(chars).intern();
	}

}
