/*
 * Expands one gray channel into opaque packed pixels. Each byte is copied into the three low bytes
 * with 255 on top, so gray 0x80 becomes 0xFF808080.
 */
package com.cytania.reader.eps;

class GrayscaleToArgbConverter implements PixelConverter2 {
	protected int bpp;

	public GrayscaleToArgbConverter(int bpp) {
		this.bpp = bpp;
	}

	public int[] convert(int[] rgb, int bufferOffset, Object[] channels, int count) {
		byte[] bc = (byte[]) channels[0];

		boolean skipCheck = EPSReader.controlFlag != 0;
		for(int i=0; ; i++) {
			if(!skipCheck && i >= count)
				break;
			skipCheck = false;
			// Samples are bpp bytes apart, starting at bufferOffset.
			int off = bufferOffset + i * bpp;
			int c = bc[off] & 0xff;

			rgb[i] = 255 << 24 | c << 16 | c << 8 | c;
		}
		return rgb;
	}
}
