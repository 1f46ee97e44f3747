/*
 * Expands count single-channel gray bytes into opaque ARGB ints by copying the gray value into
 * red, green and blue, reading pixel i at origin + i * bpp in the first plane and writing it to
 * result[i].
 */
package com.cytania.reader.eps;

class GrayConverter implements PixelConverter2 {
	protected int bpp;

	public GrayConverter(int bpp) {
		this.bpp = bpp;
	}

	public int[] convert(int[] result, int origin, Object[] data, int count) {
		byte[] data0 = (byte[]) data[0];
		if (VKey.enabled) {
			// the first pixel is converted before count is checked
			int b = 0;
			do {
				int gray = data0[origin + b * bpp] & 0xff;
				result[b] = 0xff000000 | (gray << 16) | (gray << 8) | gray;
				b++;
			} while (b < count);
		} else {
			for (int b = 0; b < count; b++) {
				int gray = data0[origin + b * bpp] & 0xff;
				result[b] = 0xff000000 | (gray << 16) | (gray << 8) | gray;
			}
		}
		return result;
	}
}
