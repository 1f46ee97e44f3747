package com.cytania.reader.png;

import java.io.IOException;

abstract class RowSource {
	PngEncoder encoder;
	int width, height;

	public RowSource(PngEncoder encoder) {
		this.encoder = encoder;
	}

	/**
	 * Send data to be written, row by row.
	 * Supported data types:
	 * <UL>
	 * <LI>byte[]: raw rows, split into <I>height</I> rows of equal length</LI>
	 * <LI>int[]: packed ARGB pixels, <I>width</I> pixels per row; alpha is
	 * written only for color type 6</LI>
	 * </UL>
	 * Other types are ignored.
	 *
	 * @param data user data
	 * @throws IOException on I/O error
	 */
	protected void send(Object data) throws IOException {
		if (data instanceof byte[]) {
			final byte[] raw1D = (byte[]) data;
			final int bytesPerRow = raw1D.length / height;
			final byte[] rowBuffer = new byte[bytesPerRow];
			for (int j = 0; j < height; j++) {
				System.arraycopy(raw1D, bytesPerRow * j, rowBuffer, 0, bytesPerRow);
				encoder.encodeRow(rowBuffer);
			}
		} else if (data instanceof int[]) {
			final int[] argb = (int[]) data;
			final byte[] rowBuffer = new byte[(argb.length / height) * (encoder.bytesPerPixel)];
			for (int j = 0; j < height; j++) {
				int pos = j * width;
				int c = 0;
				for (int i = 0; i < width; i++) {
					final int clr = argb[pos + i];
					final int red = (clr >> 16) & 0xFF;
					final int green = (clr >> 8) & 0xFF;
					final int blue = clr & 0xFF;
					final int alpha = (clr >> 24) & 0xFF;
					rowBuffer[c++] = (byte) red;
					rowBuffer[c++] = (byte) green;
					rowBuffer[c++] = (byte) blue;
					// color type 6: RGB with alpha
					if (encoder.ihdr.colorType == 6) {
						rowBuffer[c++] = (byte) alpha;
					}
				}
				encoder.encodeRow(rowBuffer);
			}
		}
	}

	abstract void writeRows() throws IOException;
}
