/*
 * Reads CMYK pixels stored as two-byte samples, using the bytes at offsets 1, 3, 5 and 7, which
 * getChannel treats as the high bytes, and maps them to ARGB or packed CMYK along the parent's two
 * paths. getChannel instead returns the full 16-bit value of one channel per pixel, taking the
 * byte at the lower address as the low byte.
 */
package com.cytania.reader.tiff;

/**
 * Converter for CMYK
 * 
 */
class ReversedCmykConverter extends CmykConverter {

	public ReversedCmykConverter(int bpp, int bips) {
		super(bpp, bips);
	}

	protected int readInt49(byte[] data, int offset) {
	    // Alpha comes from offset 9 only when a pixel is wider than 8 bytes, meaning a fifth
	    // two-byte sample.
	    int a = bpp > 8 ? data[offset + 9] & 0xff : 255;
	    int c = data[offset + 1] & 0xff;
	    int m = data[offset + 3] & 0xff;
	    int y = data[offset + 5] & 0xff;
	    int k = data[offset + 7] & 0xff;

		int r = c + k;
		int g = m + k;
		int b = y + k;

		// Ink and black are added without scaling, so any sum above 255 clamps to 0; e.g. c=100,
		// k=50 gives r = 105.
		r = 255 - r;
		g = 255 - g;
		b = 255 - b;

		r = r > 255 ? 255 : r < 0 ? 0 : r;
		g = g > 255 ? 255 : g < 0 ? 0 : g;
		b = b > 255 ? 255 : b < 0 ? 0 : b;
		return ((a << 24) + (r << 16) + (g << 8) + b);
	}

	protected int readInt49_cmyk(byte[] data, int offset) {
	    int c = data[offset + 1] & 0xff;
	    int m = data[offset + 3] & 0xff;
	    int y = data[offset + 5] & 0xff;
	    int k = data[offset + 7] & 0xff;

		// Channels are not inverted here, unlike the parent's CMYK path.
		return (k << 24) + (c << 16) + (m << 8) + y;
	}
	

	public short[] getChannel(short[] target, int off, byte[] data, int samples, long channel) {
	    int channelOffset = getChannelIndex(channel);
		int s = 0;
		while (s < samples) {
		  // The channel index counts two-byte samples, hence the factor 2; e.g. bpp 8, channel
		  // index 2 and s=3 reads bytes off+28 and off+29.
		  int index = off + s * bpp + channelOffset * 2;
		  target[s] = (short)(((data[index + 1] & 0xff) << 8) + (data[index] & 0xff));
		  s++;
		}
		return target;
	}

}
