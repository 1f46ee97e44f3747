/*
 * Turns five byte channels of CMYK plus alpha into packed ARGB ints. Each inverted colour is
 * scaled by inverted K rather than having K subtracted, so the result needs no clamping.
 */
package com.cytania.reader.eps;

class CmykaToArgbConverter implements ChannelPixelConverter {

	protected int bpp;

	public CmykaToArgbConverter(int bpp) {
		this.bpp = bpp;
	}

	public int[] convert(int[] out, int off, Object[] chan, int length) {
		byte[] ch0 = (byte[]) chan[0];
		byte[] ch1 = (byte[]) chan[1];
		byte[] ch2 = (byte[]) chan[2];
		byte[] ch3 = (byte[]) chan[3];
		byte[] ch4 = (byte[]) chan[4];

		for (int i = 0; i < length; i++) {
			int b = off + i * bpp;

			// With K=255, k is 0 and every colour becomes 0; with K=0, k is 255 and each colour
			// stays at 255-C.
			int k = 255 - (ch3[b] & 0xff);
			int r = (255 - (ch0[b] & 0xff)) * k / 255;
			int g = (255 - (ch1[b] & 0xff)) * k / 255;
			int blue = (255 - (ch2[b] & 0xff)) * k / 255;
			// The fourth channel is K and darkens each colour; the fifth channel is alpha.
			int alpha = ch4[b] & 0xff;

			out[i] = alpha << 24 | r << 16 | g << 8 | blue;
		}
		return out;
	}
}
