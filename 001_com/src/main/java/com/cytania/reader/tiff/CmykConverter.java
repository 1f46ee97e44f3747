/*
 * Turns packed CMYK samples into one int per pixel, either as an approximate ARGB color or, when
 * the factory-wide keepCmyk flag was set as the instance was built, as inverted CMYK bytes with K
 * in the top byte. convert steps through the source with a stride of bpp bytes and picks the path
 * for each pixel from cmykMode.
 */
package com.cytania.reader.tiff;

/**
 * Converter for CMYK
 * 
 */
class CmykConverter extends PixelConverter2 {
	/**
	 * Read from the factory flag once, when the instance is created, so changing the flag later
	 * affects only converters built afterwards.
	 */
	boolean cmykMode = PixelConverterFactory.keepCmyk;

	public CmykConverter(int bpp, int bips) {
		super(bpp, bips);
	}

	/**
	 * Fills target from index 0 up to pixels, reading from off onward, so target needs at least
	 * pixels entries and data at least off + pixels * bpp bytes.
	 */
	public int[] convert(int[] target, int off, byte[] data, int pixels) {
		int image_index = 0;
		int data_index = off;
		while (image_index < pixels) {
			target[image_index] = cmykMode ? readInt49_cmyk(data, data_index) : readInt49(data, data_index);
			image_index++;
			data_index += bpp;
		}
		return target;
	}

	protected int readInt49(byte[] data, int offset) {
	    // A fifth byte is used as alpha only when each pixel is exactly five bytes wide; otherwise
	    // the pixel is opaque.
	    int a = bpp == 5 ? data[offset + 4] & 0xff : 255;
	    int c = data[offset] & 0xff;
	    int m = data[offset + 1] & 0xff;
	    int y = data[offset + 2] & 0xff;
	    int k = data[offset + 3] & 0xff;

		int r = c + k;
		int g = m + k;
		int b = y + k;

		// The ink-plus-black sum (0..510) is scaled by 1200/2048; e.g. c=100, k=50 gives
		// 150*1200>>11 = 87, so r = 168, and sums of about 437 or more go negative and clamp to 0
		// below.
		r = 255 - (((r * 1200) >> 11));
		g = 255 - (((g * 1200) >> 11));
		b = 255 - (((b * 1200) >> 11));

		r = r > 255 ? 255 : r < 0 ? 0 : r;
		g = g > 255 ? 255 : g < 0 ? 0 : g;
		b = b > 255 ? 255 : b < 0 ? 0 : b;
		return ((a << 24) + (r << 16) + (g << 8) + b);
	}

	protected int readInt49_cmyk(byte[] data, int offset) {
	    // Each channel is inverted, and K takes the top byte where the other path puts alpha.
	    int c = 255 - (data[offset] & 0xff);
	    int m = 255 - (data[offset + 1] & 0xff);
	    int y = 255 - (data[offset + 2] & 0xff);
	    int k = 255 - (data[offset + 3] & 0xff);

		return (k << 24) + (c << 16) + (m << 8) + y;
	}
}
