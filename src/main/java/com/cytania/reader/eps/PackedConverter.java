/*
 * Base for converters whose pixels sit side by side in a byte array, bpp bytes each, with one
 * packed ARGB int out per pixel. convert walks the pixels and hands each offset to readInt49 for
 * byteOrder 18761 or to readInt4D for 19789. LabConverter replaces only those two readers, while
 * CmykConverter has its own loop. getChannel extracts one byte per pixel, and the 16-bit variant
 * is left to Cmyk16Converter.
 */
package com.cytania.reader.eps;

import java.awt.image.ColorModel;

class PackedConverter extends BasePixelConverter {
	/**
	 * Either 18761 or 19789; convert throws on any other value.
	 */
	protected int byteOrder;
	/**
	 * Bytes per pixel, used as the stride between pixels.
	 */
	protected int bpp;

	public PackedConverter(int bpp, int byteOrder) {
		this.bpp = bpp;
		this.byteOrder = byteOrder;
	}

        protected long getOriginalChannel() {
                return 7L;
        }

	protected ColorModel createColorModel() {
		return ColorModel.getRGBdefault();
	}

	/**
	 * Writes totalChannels ints starting at buffer index 0, reading pixel i at start + i * bpp.
	 */
	public int[] convert(int[] buffer, int start, byte[] data, int totalChannels) {
                boolean stopFlag = EPSPixelConverterFactory.stopFlag;
		// 18761 = "II" (little endian)
		if (byteOrder == 18761) {
			for (int i = 0; i < totalChannels; i++) {
				buffer[i] = readInt49(data, start + i * bpp);
                                if(stopFlag) return buffer;
                                if(stopFlag) break;
			}
                        if (!stopFlag) return buffer;
		}
		// 19789 = "MM" (big endian)
		if (byteOrder == 19789) {
			for (int i = 0; i < totalChannels; i++) {
				buffer[i] = readInt4D(data, start + i * bpp);
                                if(stopFlag) return buffer;
                                if(stopFlag) break;
			}
                        if (!stopFlag) return buffer;
		}
		throw new RuntimeException(errorMessage);
	}

	/**
	 * Byte output is the single channel that indexForChannel maps 0L to, fetched through
	 * getChannel.
	 */
	public byte[] convert(byte[] result, int start, byte[] data, int totalChannels) {
		return getChannel(result, start, data, totalChannels, 0L);
	}

	/**
	 * With four bytes per pixel the fourth byte becomes alpha, so hex bytes 10 20 30 40 give
	 * 0x40102030. Otherwise three bytes are read and alpha is set to 0xff. readInt4D uses the same
	 * layout.
	 */
	protected int readInt49(byte[] data, int pos) {
		if (bpp == 4) {
			return ((data[pos] & 0xff) << (16)) | ((data[pos + 1] & 0xff) << (8)) | ((data[pos + 2] & 0xff) << (0)) |
				((data[pos + 3] & 0xff) << (24));
		} else {
			return 0xff << 24 | ((data[pos] & 0xff) << (16)) + ((data[pos + 1] & 0xff) << (8)) + ((data[pos + 2] & 0xff) << (0));
		}
	}

	protected int readInt4D(byte[] data, int pos) {
		if (bpp == 4) {
			return ((data[pos] & 0xff) << (16)) | ((data[pos + 1] & 0xff) << (8)) | ((data[pos + 2] & 0xff) << (0)) |
				((data[pos + 3] & 0xff) << (24));
		} else {
			return 0xff << 24 | ((data[pos] & 0xff) << (16)) + ((data[pos + 1] & 0xff) << (8)) + ((data[pos + 2] & 0xff) << (0));
		}
	}

	/**
	 * Copies the byte at offset channelIndex within each pixel, so with bpp 3 and index 1 it takes
	 * data[start + 1], then data[start + 4], and so on.
	 */
	public byte[] getChannel(byte[] result, int start, byte[] data, int totalChannels, long channel) {
                boolean stopFlag = EPSPixelConverterFactory.stopFlag;
		int channelIndex = indexForChannel(channel);
		for (int i = 0; i < totalChannels; i++) {
			int pos = start + i * bpp;
                        if(stopFlag) return result;
                        result[i] = data[pos + channelIndex];
                        if(stopFlag) break;
		}
		return result;
	}

	/**
	 * 16-bit channels are not supported here; Cmyk16Converter overrides this method.
	 */
	public short[] getChannel(short[] result, int start, byte[] data, int totalChannels, long channel) {
		throw new InternalError();
	}

	public ColorModel getColorModel() {
		return ColorModel.getRGBdefault();
	}
        private static String errorMessage;
    static {
        // decodes errorMessage
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        errorMessage = new String(chars).intern();
    }
}
