/*
 * Reads rows of packed 8-bit RGB or RGBA pixels: convert builds int pixels for
 * ColorModel.getRGBdefault, and the byte overloads copy one channel per pixel. bpp is the byte
 * stride between pixels and byteOrder picks the reader. The CMYK and Lab subclasses keep this loop
 * and override only the two readers.
 */
package com.cytania.reader.eps;

import java.awt.image.ColorModel;

class RgbPixelConverter extends EPSPixelConverterBase {

	protected int bpp;
	protected int byteOrder;

	public RgbPixelConverter(int bpp, int byteOrder) {
		this.bpp = bpp;
		this.byteOrder = byteOrder;
	}

	protected long getOriginalChannel() {
		return 7L;
	}

	protected ColorModel createColorModel() {
		return ColorModel.getRGBdefault();
	}

	public int[] convert(int[] buffer, int offset, byte[] data, int width) {
		// 18761 = 'II' (little endian), 19789 = 'MM' (big endian)
		if (byteOrder == 18761) {
			for (int i = 0; i < width; i++) {
				buffer[i] = readPixelLittleEndian(data, offset + i * bpp);
			}
			return buffer;
		} else if (byteOrder == 19789) {
			for (int i = 0; i < width; i++) {
				buffer[i] = readPixelBigEndian(data, offset + i * bpp);
			}
			return buffer;
		}
		throw new RuntimeException(errorMessage);
	}

	public byte[] convert(byte[] buffer, int offset, byte[] data, int width) {
		// Passing 0L makes the byte row hold the channelIndex(0L) byte of each pixel.
		return getChannel(buffer, offset, data, width, 0L);
	}

	protected int readPixelLittleEndian(byte[] data, int offset) {
		// With bpp 4 the bytes run R, G, B, A; with any other bpp the first three bytes give R, G,
		// B and alpha is forced to 0xFF.
		if (bpp == 4) {
			// fourth byte holds the alpha value
			return (data[offset + 3] & 0xFF) << 24
					| (data[offset] & 0xFF) << 16
					| (data[offset + 1] & 0xFF) << 8
					| data[offset + 2] & 0xFF;
		} else {
			// bpp == 3;
			return 0xff000000
					| ((data[offset] & 0xFF) << 16)
					+ ((data[offset + 1] & 0xFF) << 8)
					+ (data[offset + 2] & 0xFF) << 0;
		}
	}

	protected int readPixelBigEndian(byte[] data, int offset) {
		// This uses the same byte layout as the little-endian reader, so byteOrder does not change
		// the result for this class.
		if (bpp == 4) {
			// fourth byte holds the alpha value
			return (data[offset + 3] & 0xFF) << 24
					| (data[offset] & 0xFF) << 16
					| (data[offset + 1] & 0xFF) << 8
					| data[offset + 2] & 0xFF;
		} else {
			// bpp == 3;
			return 0xff000000
					| ((data[offset] & 0xFF) << 16)
					+ ((data[offset + 1] & 0xFF) << 8)
					+ (data[offset + 2] & 0xFF) << 0;
		}
	}

	public byte[] getChannel(byte[] buffer, int offset, byte[] data, int width,
			long channel) {
		int ch = channelIndex(channel);
		for (int i = 0; i < width; i++) {
			// One byte is copied per pixel with no byte-order handling, since each sample is a
			// single byte.
			buffer[i] = data[offset + i * bpp + ch];
		}
		return buffer;
	}

	public short[] getChannel(short[] buffer, int offset, byte[] data,
			int width, long channel) {
		// 16-bit channel access is not offered for 8-bit data.
		throw new InternalError();
	}

	public ColorModel getColorModel() {
		return ColorModel.getRGBdefault();
	}

	private static final String errorMessage;

	static {
		String encoded = "";

		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			switch (i % 5) {
			case 0:
				c ^= 'A';
				break;

			case 1:
				c ^= '\f';
				break;

			case 2:
				c ^= '5';
				break;

			case 3:
				c ^= '-';
				break;

			default:
				c ^= '/';
				break;
			}
			chars[i] = c;
		}
		errorMessage = new String(chars).intern();
	}
}
