/*
 * Reads a row of interleaved 8-bit R, G, B bytes with one readFully and packs the bytes into
 * opaque ARGB pixels. Each channel is rescaled to 0..255 when maxValue is not 255. The xspan
 * variant takes one byte of each triple and copies it into all three colour bytes as gray.
 */
package com.cytania.reader.ppm;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

class BinaryRgbRowReader implements RowReader {

	public BinaryRgbRowReader(int maxValue) {
		this.maxValue = maxValue;
		// Half of maxValue rounds the rescale to nearest; with maxValue 100, sample 50 gives
		// (12750 + 50) / 100 = 128.
		this.roundOffset = maxValue >> 1;
	}

	public void readRow(int[] row, RandomAccessRO _in) throws IOException {
		boolean flag = PPMReader.controlFlag;
		if (buffer == null) {
			// Three bytes per pixel, allocated on the first call and kept, so a 4-pixel row fixes
			// the buffer at 12 bytes for every later read.
			buffer = new byte[3 * row.length];
		}
		_in.readFully(buffer);
		if (maxValue != 255) {
			int i = 0;
			boolean skipCheck = flag;
			while (skipCheck || i < row.length) {
				skipCheck = false;
				// idx is the red byte of pixel i; pixel 2 starts at byte 6.
				int idx = i * 3;
				int r = (((buffer[idx] & 0xff) * 255) + roundOffset) / maxValue;
				int g = (((buffer[idx + 1] & 0xff) * 255) + roundOffset) / maxValue;
				int b = (((buffer[idx + 2] & 0xff) * 255) + roundOffset) / maxValue;
				int rgb = 0xFF000000 | (r << 16) | (g << 8) | b;
				row[i] = rgb;
				i++;
			}
			if (!flag)
				return;
		}
		int i = 0;
		boolean skipCheck = flag;
		while (skipCheck || i < row.length) {
			skipCheck = false;
			int idx = i * 3;
			int r = buffer[idx] & 0xff;
			int g = buffer[idx + 1] & 0xff;
			int b = buffer[idx + 2] & 0xff;
			int rgb = 0xFF000000 | (r << 16) | (g << 8) | b;
			row[i] = rgb;
			i++;
		}
	}

	public void readRow(int[] row, int xspan, RandomAccessRO _in) throws IOException {
		boolean flag = PPMReader.controlFlag;
		if (buffer == null) {
			buffer = new byte[3 * row.length];
		}
		_in.readFully(buffer);
		if (maxValue != 255) {
			int i = 0;
			boolean skipCheck = flag;
			while (skipCheck || i < row.length) {
				skipCheck = false;
				// xspan is the offset inside the triple, so 1 picks the green byte.
				int l = (((buffer[(i * 3) + xspan] & 0xff) * 255) + roundOffset) / maxValue;
				int j = 0xff000000 | (l << 16) | (l << 8) | l;
				row[i] = j;
				i++;
			}
			if (!flag)
				return;
		}
		// With maxValue 255 the bytes are already in range and are used unscaled.
		int i = 0;
		boolean skipCheck = flag;
		while (skipCheck || i < row.length) {
			skipCheck = false;
			int j = buffer[(i * 3) + xspan] & 0xff;
			int k = 0xff000000 | (j << 16) | (j << 8) | j;
			row[i] = k;
			i++;
		}
	}

	byte[] buffer;
	int maxValue;
	int roundOffset;

}
