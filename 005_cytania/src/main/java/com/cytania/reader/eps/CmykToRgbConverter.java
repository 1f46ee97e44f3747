/*
 * Turns four byte channels of CMYK samples into opaque packed RGB ints. Each colour is inverted, K
 * is subtracted, and the result is clamped to 0..255.
 */
package com.cytania.reader.eps;

class CmykToRgbConverter implements ChannelPixelConverter {

	protected int bpp;

	public CmykToRgbConverter(int bpp) {
		this.bpp = bpp;
	}

	public int[] convert(int[] out, int off, Object[] chan, int length) {
		byte[] ch0 = (byte[]) chan[0];
		byte[] ch1 = (byte[]) chan[1];
		byte[] ch2 = (byte[]) chan[2];
		byte[] ch3 = (byte[]) chan[3];

		for (int i = 0; i < length; i++) {
			// Pixel i sits i*bpp bytes after off, and the same index is read from all four channel
			// arrays.
			int b = off + i * bpp;

            //todo check Pantone colors
            //todo check different CMYK formats
			int r = 255 - (ch0[b] & 0xff);
			int g = 255 - (ch1[b] & 0xff);
			int blue = 255 - (ch2[b] & 0xff);
			int k = ch3[b] & 0xff;

			// Subtracting K can go negative: C=100 and K=200 give 155-200=-45, which the next
			// lines clamp to 0.
			r -= k;
			r = r > 255 ? 255 : r;
			r = r < 0 ? 0 : r;
			g -= k;
			g = g > 255 ? 255 : g;
			g = g < 0 ? 0 : g;
			blue -= k;
			blue = blue > 255 ? 255 : blue;
			blue = blue < 0 ? 0 : blue;
			out[i] = 0xFF000000 | (r << 16 | g << 8 | blue);
		}
		return out;
	}
}
