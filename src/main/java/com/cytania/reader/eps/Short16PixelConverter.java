/*
 * Handles pixels of three 16-bit samples: convert narrows each sample by square root to build
 * opaque ARGB ints. getChannel returns one sample per pixel, either narrowed to a byte or as raw
 * 16 bits. bpp is the byte stride between pixels, and byteOrder, 18761 or 19789, selects the
 * readShort helper. GrayPixelConverter reuses these helpers for one-sample pixels.
 */
package com.cytania.reader.eps;

import java.awt.image.ColorModel;

class Short16PixelConverter extends EPSPixelConverterBase {
	protected int bpp;
	protected int byteOrder;

	public Short16PixelConverter(int bpp, int byteOrder) {
		this.bpp = bpp;
		this.byteOrder = byteOrder;
	}

	protected long getOriginalChannel() {
		return 7L;
	}

	public int[] convert(int[] buffer, int offset, byte[] data, int width) {
        if (byteOrder == 18761) {
            for (int i = 0; i < width; i++) {
                int pos = offset + i * bpp;
                // Samples at pos, pos+2 and pos+4 become red, green and blue; 65535, 0 and 10000
                // give 0xFFFF0064.
                buffer[i] = 0xff000000 + ((int) Math.sqrt(readShortLittleEndian(data, pos)) << 16) +
                    ((int) Math.sqrt(readShortLittleEndian(data, pos + 2)) << 8) +
                    ((int) Math.sqrt(readShortLittleEndian(data, pos + 4))) << 0;
            }
            return buffer;
        } else if (byteOrder == 19789) {
            for (int i = 0; i < width; i++) {
                int pos = offset + i * bpp;
                buffer[i] = 0xff000000 + ((int) Math.sqrt(readShortBigEndian(data, pos)) << 16) +
                    ((int) Math.sqrt(readShortBigEndian(data, pos + 2)) << 8) +
                    ((int) Math.sqrt(readShortBigEndian(data, pos + 4))) << 0;
            }
            return buffer;
        }
        throw new RuntimeException(errorMessage);
	}

	public byte[] convert(byte[] buffer, int offset, byte[] data, int width) {
		// Byte-row conversion is not offered by this converter.
		throw new InternalError();
	}

	public byte[] getChannel(byte[] buffer, int offset, byte[] data, int width,
			long channel) {
		int ch = channelIndex(channel);
		// Any order other than 18761 is read big endian; ch*2 skips the earlier 16-bit samples of
		// the pixel.
		if (byteOrder == 18761) {
			for (int i = 0; i < width; i++) {
				int pos = offset + i * bpp + ch * 2;
				// The narrowed 0..255 value is cast to a signed byte, so 200 is stored as -56 with
				// the same bits.
				buffer[i] = (byte) Math.sqrt(readShortLittleEndian(data, pos));
			}
		} else {
			for (int i = 0; i < width; i++) {
				int pos = offset + i * bpp + ch * 2;
				buffer[i] = (byte) Math.sqrt(readShortBigEndian(data, pos));
			}
		}
		return buffer;
	}

	public short[] getChannel(short[] buffer, int offset, byte[] data,
			int width, long channel) {
		int ch = channelIndex(channel);
		if (byteOrder == 18761) {
			for (int i = 0; i < width; i++) {
				int pos = offset + i * bpp + ch * 2;
				// Values above 32767 turn negative in the short, so 65535 is stored as -1.
				buffer[i] = (short) readShortLittleEndian(data, pos);
			}
		} else {
			for (int i = 0; i < width; i++) {
				int pos = offset + i * bpp + ch * 2;
				buffer[i] = (short) readShortBigEndian(data, pos);
			}
		}
		return buffer;
	}

	protected int readShortBigEndian(byte[] data, int offset) {
		// Combines two bytes as an unsigned 0..65535 value, high byte first; bytes 0x12 and 0x34
		// give 0x1234.
		return ((data[offset] & 0xFF) << 8)
				+ ((data[offset + 1] & 0xFF) << 0);
	}

	protected int readShortLittleEndian(byte[] data, int offset) {
		return ((data[offset + 1] & 0xFF) << 8)
				+ ((data[offset] & 0xFF) << 0);
	}

	public ColorModel createColorModel() {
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
				c ^= 'H';
				break;

			case 1:
				c ^= '\034';
				break;

			case 2:
				c ^= 'q';
				break;

			case 3:
				c ^= '\023';
				break;

			default:
				c ^= 'F';
				break;
			}
			chars[i] = c;
		}
		errorMessage = new String(chars).intern();
	}

}
