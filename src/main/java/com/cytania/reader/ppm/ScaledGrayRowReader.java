/*
 * Reads binary gray rows with one or two bytes per sample. It scales each sample from 0..maxValue
 * to 0..255 as an opaque gray ARGB pixel.
 */
package com.cytania.reader.ppm;

import java.io.DataInput;
import java.io.IOException;

class ScaledGrayRowReader implements RowReader {
	int maxValue;
	int halfMax;

	byte[] rowBytes;

	public ScaledGrayRowReader(int maxValue) {
		this.maxValue = maxValue;
		halfMax = maxValue >> 1;
	}

	// P5
	public void readRow(int[] pixels, DataInput is) throws IOException {
		// samples of more than 8 bits take two bytes, most significant first
		int bytes = maxValue > 255 ? 2 : 1;
		// The buffer is sized on the first call, so later rows must have the same width.
		if (rowBytes == null) {
			rowBytes = new byte[pixels.length * bytes];
		}
		is.readFully(rowBytes);
		if (maxValue != 255) {
			for (int i = 0; i < pixels.length; i++) {
				int v = bytes == 2 ? (rowBytes[2 * i] & 0xff) << 8 | (rowBytes[2 * i + 1] & 0xff) : rowBytes[i] & 0xff;
				// Rounds to nearest: with maxValue 1023, sample 512 gives (130560 + 511) / 1023 =
				// 128.
				int g = (v * 255 + halfMax) / maxValue;
				pixels[i] = ((0xff << 24) | (g << 16) | (g << 8) | g);
			}
		} else {
			for (int i = 0; i < pixels.length; i++) {
				int g = rowBytes[i] & 0xff;
				pixels[i] = ((0xff << 24) | (g << 16) | (g << 8) | g);
			}
		}

	}

	public void readRow(int[] pixels, int channel, DataInput is) throws IOException {
		readRow(pixels, is);
	}
}
