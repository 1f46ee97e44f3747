/*
 * Reads one image row of whitespace-separated decimal samples, three tokens per pixel, and packs
 * them into opaque ARGB ints. The xspan variant still reads all three tokens per pixel but keeps
 * one channel, 0 red, 1 green, 2 blue, copied into all three colour bytes as gray.
 */
package com.cytania.reader.ppm;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

class AsciiRgbRowReader implements RowReader {

	public void readRow(int[] row, RandomAccessRO in) throws IOException {
		int xi2 = 0;
		// with the flag set the first pixel is read without a bounds check
		boolean skipCheck = PPMReader.controlFlag;
		while (skipCheck || xi2 < row.length) {
			skipCheck = false;
			// Each token is masked to its low 8 bits, so 300 becomes 44, and no rescaling against
			// a maximum sample value happens here.
			int r = PnmTokenReader.readInt(in) & 0xff;
			int g = PnmTokenReader.readInt(in) & 0xff;
			int b = PnmTokenReader.readInt(in) & 0xff;
			// Alpha is forced to 0xFF; r=255, g=128, b=0 gives 0xFFFF8000.
			row[xi2] = 0xFF000000 | (r << 16) | (g << 8) | b;
			xi2++;
		}
	}

	public void readRow(int[] row, int xspan, RandomAccessRO in) throws IOException {
		boolean flag = PPMReader.controlFlag;
		switch (xspan) {
		case 0: {
			int xi2 = 0;
			boolean skipCheck = flag;
			while (skipCheck || xi2 < row.length) {
				skipCheck = false;
				// All three tokens are consumed even though only one is kept, so the stream stays
				// aligned on the next pixel's first sample.
				int r = PnmTokenReader.readInt(in) & 0xff;
				int g = PnmTokenReader.readInt(in) & 0xff;
				int b = PnmTokenReader.readInt(in) & 0xff;
				row[xi2] = 0xFF000000 | (r << 16) | (r << 8) | r;
				xi2++;
			}
			if (!flag)
				return;
		}
		// with the flag set the next cases run as well
		case 1: {
			int xi2 = 0;
			boolean skipCheck = flag;
			while (skipCheck || xi2 < row.length) {
				skipCheck = false;
				int r = PnmTokenReader.readInt(in) & 0xff;
				int g = PnmTokenReader.readInt(in) & 0xff;
				int b = PnmTokenReader.readInt(in) & 0xff;
				row[xi2] = 0xFF000000 | (g << 16) | (g << 8) | g;
				xi2++;
			}
			if (!flag)
				return;
		}
		case 2: {
			int xi2 = 0;
			boolean skipCheck = flag;
			while (skipCheck || xi2 < row.length) {
				skipCheck = false;
				int r = PnmTokenReader.readInt(in) & 0xff;
				int g = PnmTokenReader.readInt(in) & 0xff;
				int b = PnmTokenReader.readInt(in) & 0xff;
				row[xi2] = 0xFF000000 | (b << 16) | (b << 8) | b;
				xi2++;
			}
			if (!flag)
				return;
		}
		default:
			// Reached for an xspan outside 0 to 2; the message is errorPrefix followed by that
			// value.
			throw new IOException(errorPrefix + xspan);
		}
	}

	private static String errorPrefix;

	static {
		// the message is stored XOR-encoded
		char[] chars = "".toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int key;
			// The index modulo 5 picks one of five key values, so the key pattern repeats every
			// five characters.
			switch (n % 5) {
			case 0:
				key = 86;
				break;
			case 1:
				key = 93;
				break;
			case 2:
				key = 81;
				break;
			case 3:
				key = 65;
				break;
			default:
				key = 70;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		errorPrefix = new String(chars).intern();
	}
}
