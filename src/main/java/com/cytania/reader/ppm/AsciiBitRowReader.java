/*
 * Decodes one row of an ASCII bitmap raster into ARGB ints, reading one whitespace-separated digit
 * per pixel through PpmTokenReader; PPMReader uses it for format 1.
 */
package com.cytania.reader.ppm;

import java.io.DataInput;
import java.io.IOException;

class AsciiBitRowReader implements RowReader {
	private static String errorMessage;

	static {
		// Restores errorMessage by XORing each char with a key chosen by its position mod 5.
		char[] cs = "".toCharArray();
		for (int n = 0; n < cs.length; n++) {
			int key;
			switch (n % 5) {
			case 0:
				key = 22;
				break;
			case 1:
				key = 119;
				break;
			case 2:
				key = 117;
				break;
			case 3:
				key = 66;
				break;
			default:
				key = 81;
				break;
			}
			cs[n] = (char) (cs[n] ^ key);
		}
		errorMessage = new String(cs).intern();
	}

	public void readRow(int[] pixels, DataInput is) throws IOException {
		for (int i = 0; i < pixels.length; i++) {
			char ch = PpmTokenReader.skipWhitespace(is);
			// A '1' becomes opaque black and a '0' opaque white; any other non-blank char stops
			// the row with an IOException.
			if (ch == '1') {
				pixels[i] = 0xff000000;
			} else if (ch == '0') {
				pixels[i] = 0xffffffff;
			} else {
				throw new IOException(errorMessage);
			}
		}

	}

	/**
	 * The channel is ignored, since a bit pixel has only one sample.
	 */
	public void readRow(int[] pixels, int channel, DataInput is) throws IOException {
		readRow(pixels, is);
	}
}
