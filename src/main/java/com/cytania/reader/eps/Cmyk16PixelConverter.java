/*
 * Converts pixels of four 16-bit CMYK samples into packed 0xRRGGBB values by overriding the two
 * per-pixel readers that the inherited CmykPixelConverter.convert calls per pixel. getChannel
 * exposes one raw 16-bit sample per pixel in place of the 8-bit parent's InternalError.
 */
package com.cytania.reader.eps;

class Cmyk16PixelConverter extends CmykPixelConverter {

	public Cmyk16PixelConverter(int bpp, int byteOrder) {
		super(bpp, byteOrder);
	}

	protected int readPixelLittleEndian(byte[] data, int offset) {
		// Each sample, low byte first, is cut to 0..255 by a truncated square root: 65535 gives
		// 255 and 10000 gives 100.
		int c = (int) Math.sqrt(((data[offset + 1] & 0xff) << 8)
				| ((data[offset] & 0xff) << 0));
		int m = (int) Math.sqrt(((data[offset + 3] & 0xff) << 8)
				| ((data[offset + 2] & 0xff) << 0));
		int y = (int) Math.sqrt(((data[offset + 5] & 0xff) << 8)
				| ((data[offset + 4] & 0xff) << 0));
		int k = (int) Math.sqrt(((data[offset + 7] & 0xff) << 8)
				| ((data[offset + 6] & 0xff) << 0));

		// Red drops by cyan plus black and is clamped; c=200 and k=100 give -45, stored as 0.
		int r = 255 - c - k;
		r = (r > 255 ? 0 : (r < 0 ? 0 : r));
		int g = 255 - m - k;
		g = (g > 255 ? 0 : (g < 0 ? 0 : g));
		int b = 255 - y - k;
		b = (b > 255 ? 0 : (b < 0 ? 0 : b));
		return (r << 16) + (g << 8) + b;
	}

	protected int readPixelBigEndian(byte[] data, int offset) {
		// Only the first byte of each two-byte sample is read here, with no square root.
		int k = (int) (data[offset + 6] & 0xff);
		int y = (int) (data[offset + 4] & 0xff);
		int m = (int) (data[offset + 2] & 0xff);
		int c = (int) (data[offset] & 0xff);

		int r = 255 - k - c;
		r = (r > 255 ? 0 : (r < 0 ? 0 : r));
		int g = 255 - y - c;
		g = (g > 255 ? 0 : (g < 0 ? 0 : g));
		int b = 255 - m - c;
		b = (b > 255 ? 0 : (b < 0 ? 0 : b));
		return (r << 16) + (g << 8) + (b << 0);
	}

	public short[] getChannel(short[] buffer, int offset, byte[] data,
			int width, long channel) {
		int ch = channelIndex(channel);
		// Any order other than 18761 takes the big-endian loop rather than an error; ch*2 steps
		// over the earlier two-byte samples.
		if (byteOrder == 18761) {
			for (int i = 0; i < width; i++) {
				int pos = offset + i * bpp + ch * 2;
				buffer[i] = (short) (((data[pos + 1] & 0xff) << 8) | ((data[pos] & 0xff) << 0));
			}
		} else {
			for (int i = 0; i < width; i++) {
				int pos = offset + i * bpp + ch * 2;
				buffer[i] = (short) (((data[pos] & 0xff) << 8) | ((data[pos + 1] & 0xff) << 0));
			}
		}
		return buffer;
	}

}
