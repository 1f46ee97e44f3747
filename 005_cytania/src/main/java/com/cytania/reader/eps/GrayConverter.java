/*
 * Copies one byte channel of gray samples, stepping bpp bytes per pixel from off, into all three
 * colour bytes of opaque packed RGB ints.
 */
package com.cytania.reader.eps;

class GrayConverter implements ChannelPixelConverter {
	protected int bpp;

	public GrayConverter(int bpp) {
		this.bpp = bpp;
	}

	public int[] convert(int[] out, int off, Object[] chan, int length) {
		byte[] ch0 = (byte[]) chan[0];

		for (int i = 0; i < length; i++) {
			int b = off + i * bpp;

            //todo check different Gray formats
			int g = ch0[b] & 0xff;
			out[i] = 0xFF000000 | (g <<16 | g <<8 | g);
		}
		return out;
	}
}
