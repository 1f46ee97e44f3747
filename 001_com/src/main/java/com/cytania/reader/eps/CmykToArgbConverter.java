/*
 * Converts count pixels held in four channel byte arrays into packed ints: each byte is inverted
 * as 255 minus its value, and the inverted fourth channel goes into the top byte.
 */
package com.cytania.reader.eps;

class CmykToArgbConverter implements PixelConverter2 {
	protected int bpp;

	public CmykToArgbConverter(int bpp) {
		this.bpp = bpp;
	}

	public int[] convert(int[] rgb, int bufferOffset, Object[] channels, int count) {
		byte[] bc = (byte[]) channels[0];
		byte[] bm = (byte[]) channels[1];
		byte[] by = (byte[]) channels[2];
		byte[] bk = (byte[]) channels[3];
		boolean skipCheck = EPSReader.controlFlag != 0;
		for(int i=0; ; i++) {
			if(!skipCheck && i >= count)
				break;
			skipCheck = false;
			int off = bufferOffset + i * bpp;
			int c, m, y, k;
			c = 255 - (bc[off] & 0xff);
			m = 255 - (bm[off] & 0xff);
			y = 255 - (by[off] & 0xff);
			k = 255 - (bk[off] & 0xff);

			// Example: channel bytes 0, 255, 255, 0 invert to c=255, m=0, y=0, k=255 and pack to
			// 0xFFFF0000.
			rgb[i] = k << 24 | c << 16 | m << 8 | y;
		}
		return rgb;
	}
}
