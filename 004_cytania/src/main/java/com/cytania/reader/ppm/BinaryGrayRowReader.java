/*
 * Reads one row of one-byte gray samples with a single readFully and expands each sample into an
 * opaque gray ARGB pixel. When maxValue is not 255, samples are first rescaled to 0..255.
 */
package com.cytania.reader.ppm;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

class BinaryGrayRowReader implements RowReader {
	int maxValue;
	int roundOffset;

	public BinaryGrayRowReader(int maxValue) {
		this.maxValue = maxValue;
		// Adding half of maxValue before the division rounds to nearest; with maxValue 15, sample
		// 7 gives (1785 + 7) / 15 = 119.
		this.roundOffset = maxValue >> 1;
	}

	public void readRow(int[] row, RandomAccessRO _in) throws IOException {
		boolean flag = PPMReader.controlFlag;
		// Sized from the first row and then reused, so every later call reads exactly that many
		// bytes.
		if (buffer == null) {
			buffer = new byte[row.length];
		}
		_in.readFully(buffer);
		if (maxValue != 255) {
			int i = 0;
			boolean skipCheck = flag;
			while (skipCheck || i < row.length) {
				skipCheck = false;
				int j = (((buffer[i] & 0xff) * 255) + roundOffset) / maxValue;
				int rgb = 0xFF000000 | (j << 16) | (j << 8) | j;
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
			int j = buffer[i] & 0xff;
			int rgb = 0xFF000000 | (j << 16) | (j << 8) | j;
			row[i] = rgb;
			i++;
		}
	}

	public void readRow(int[] row, int xspan, RandomAccessRO in) throws IOException {
		readRow(row, in);
	}

	byte[] buffer;
}
