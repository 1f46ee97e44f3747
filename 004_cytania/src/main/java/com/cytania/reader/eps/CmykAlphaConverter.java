/*
 * Converts count pixels from four separate byte planes into packed ARGB ints, inverting every
 * channel so that a plane value of 0 gives 255, and the fourth plane becomes alpha. Pixel i is
 * read at origin + i * bpp in each plane and written to result[i].
 */
package com.cytania.reader.eps;

class CmykAlphaConverter implements PixelConverter2 {
	/**
	 * Index step between successive pixels within each plane.
	 */
	protected int bpp;

	public CmykAlphaConverter(int bpp) {
		this.bpp = bpp;
	}

	public int[] convert(int[] result, int origin, Object[] data, int count) {
		byte[] bc = (byte[]) data[0];
		byte[] bm = (byte[]) data[1];
		byte[] by = (byte[]) data[2];
		byte[] ba = (byte[]) data[3];
		if (VKey.enabled) {
			// the first pixel is converted before count is checked
			int b = 0;
			do {
				int off = origin + b * bpp;
				int r = 255 - (bc[off] & 0xff);
				int g = 255 - (bm[off] & 0xff);
				int b1 = 255 - (by[off] & 0xff);
				int a = 255 - (ba[off] & 0xff);

				result[b] = (a << 24) | (r << 16) | (g << 8) | b1;
				b++;
			} while (b < count);
		} else {
			for (int b = 0; b < count; b++) {
				int off = origin + b * bpp;
				int r = 255 - (bc[off] & 0xff);
				int g = 255 - (bm[off] & 0xff);
				int b1 = 255 - (by[off] & 0xff);
				int a = 255 - (ba[off] & 0xff);

				result[b] = (a << 24) | (r << 16) | (g << 8) | b1;
			}
		}
		return result;
	}
}
