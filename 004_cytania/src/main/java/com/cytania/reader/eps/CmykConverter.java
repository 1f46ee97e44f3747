/*
 * Converts count CMYK pixels held in four byte planes into opaque ARGB ints. Cyan, magenta and
 * yellow are inverted, then the black value is subtracted from each and clamped to 0..255, and the
 * results are used directly as red, green and blue. Pixel i is read at origin + i * bpp in each
 * plane and written to result[i].
 */
package com.cytania.reader.eps;

class CmykConverter implements PixelConverter2 {
	protected int bpp;

	public CmykConverter(int bpp) {
		this.bpp = bpp;
	}

	public int[] convert(int[] result, int origin, Object[] data, int count) {
		byte[] bc = (byte[]) data[0];
		byte[] bm = (byte[]) data[1];
		byte[] by = (byte[]) data[2];
		byte[] bk = (byte[]) data[3];
		if (VKey.enabled) {
			// the first pixel is converted before count is checked
			int b = 0;
			do {
				int off = origin + b * bpp;
				int c = 255 - (bc[off] & 0xff);
				int m = 255 - (bm[off] & 0xff);
				int y = 255 - (by[off] & 0xff);
				int k = bk[off] & 0xff;
				// Example: a cyan byte of 55 gives 200, and a black of 100 leaves 100 for red,
				// while a black of 250 gives -50, which the clamp turns into 0.
				c -= k;
				c = (c > 255) ? 255 : (c < 0) ? 0 : c;
				m -= k;
				m = (m > 255) ? 255 : (m < 0) ? 0 : m;
				y -= k;
				y = (y > 255) ? 255 : (y < 0) ? 0 : y;

				// convert to rgb
				int r = c;
				int g = m;
				int b1 = y;

				result[b] = 0xff000000 | (r << 16) | (g << 8) | b1;
				b++;
			} while (b < count);
		} else {
			for (int b = 0; b < count; b++) {
				int off = origin + b * bpp;
				int c = 255 - (bc[off] & 0xff);
				int m = 255 - (bm[off] & 0xff);
				int y = 255 - (by[off] & 0xff);
				int k = bk[off] & 0xff;
				c -= k;
				c = (c > 255) ? 255 : (c < 0) ? 0 : c;
				m -= k;
				m = (m > 255) ? 255 : (m < 0) ? 0 : m;
				y -= k;
				y = (y > 255) ? 255 : (y < 0) ? 0 : y;

				// convert to rgb
				int r = c;
				int g = m;
				int b1 = y;

				result[b] = 0xff000000 | (r << 16) | (g << 8) | b1;
			}
		}
		return result;

	}
}
