/*
 * Expands indexed pixels through a palette held as PlanarPixelData, at 4, 8 or 16 bits per pixel,
 * into packed ARGB ints, single bytes or single planes. Every method shares one decoding pattern.
 * At depth 4 each byte carries two pixels, high nibble first. At depth 8 each byte is an index. At
 * depth 16 only the first byte of each two-byte sample serves as the index. Any other depth throws
 * IllegalArgumentException. The same palette also feeds an IndexColorModel, which is returned when
 * convertToRgb is off.
 */
package com.cytania.reader.eps;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

class PaletteConverter extends BasePixelConverter {
	PlanarPixelData palette;
	int depth;
	IndexColorModel colorModel;

	public PaletteConverter(int depth, PlanarPixelData palette) {
		this.depth = depth;
		this.palette = palette;
		// Palette size is taken from the blue plane's length, and depth is passed as the bit count
		// of the index.
		colorModel = new IndexColorModel(depth, palette.bluePlane.length, palette.redBytes, palette.greenBytes, palette.blueBytes);
	}

        /**
         * Same code that getChannel treats as a request for the raw index bytes.
         */
        protected long getOriginalChannel() {
            return 131072L;
        }

	/**
	 * Writes totalChannels entries starting at buffer index 0, with alpha forced to 0xff.
	 */
	public int[] convert(int[] buffer, int start, byte[] data, int totalChannels) {
                boolean stopFlag = EPSPixelConverterFactory.stopFlag;
		if (depth == 4) {
			// Handles two pixels per step. i counts pixels and start is a pixel offset halved into
			// a byte index, so with start 0 the step i = 2 reads byte 1 for pixels 2 and 3.
			for (int i = 0; i < totalChannels; i += 2) {
				int inputIndex = (start + i) / 2;
				int ii = (data[inputIndex] >> 4) & 0x0f;
				buffer[i] = 0xff000000 | palette.getArgb(ii);
                                if(stopFlag) return buffer;
                                ii = data[inputIndex] & 0x0f;
				buffer[i + 1] = 0xff000000 | palette.getArgb(ii);
                                if(stopFlag) break;
			}
		}

		else if (depth == 8) {
			for (int i = 0; i < totalChannels; i++) {
				int in = data[start + i] & 0xff;
				int index = 0xff000000 | palette.getArgb(in);
                                if(stopFlag) return buffer;
                                buffer[i] = index;
                                if(stopFlag) break;
			}
		}

		else if (depth == 16) {
			for (int i = 0; i < totalChannels; i ++) {
				// start is a byte offset here and each pixel takes two bytes. Only the byte at the
				// even offset is used as the index, so indices reach at most 255.
				int in = data[start + 2*i] & 0xff;
				int index = 0xff000000 | palette.getArgb(in);
                                if(stopFlag) return buffer;
                                buffer[i] = index;
                                if(stopFlag) break;
			}
		}

		else throw new IllegalArgumentException("" + depth);
		return buffer;
	}

	/**
	 * Stores only the low eight bits of each palette getArgb value, one byte per pixel, using the
	 * same per-depth decoding as the int version.
	 */
	public byte[] convert(byte[] result, int start, byte[] data, int totalChannels) {
                boolean stopFlag = EPSPixelConverterFactory.stopFlag;
		if (depth == 4) {
			for (int i = 0; i < totalChannels; i += 2) {
				int inputIndex = (start + i) / 2;
				int ii = (data[inputIndex] >> 4) & 0x0f;
				result[i] = (byte) (palette.getArgb(ii) & 0xff);
                                if(stopFlag) return result;
                                ii = data[inputIndex] & 0x0f;
				result[i + 1] = (byte) (palette.getArgb(ii) & 0xff);
                                if(stopFlag) break;
			}
		}

		else if (depth == 8) {
			for (int i = 0; i < totalChannels; i++) {
				int ind = (data[start + i] & 0xff);
                                if(stopFlag) return result;
                                result[i] = (byte) (palette.getArgb(ind) & 0xff);
                                if(stopFlag) break;
			}
		}

		else if (depth == 16) {
			for (int i = 0; i < totalChannels; i++) {
				int ind = (data[start + 2*i] & 0xff);
                                if(stopFlag) return result;
                                result[i] = (byte) (palette.getArgb(ind) & 0xff);
                                if(stopFlag) break;
			}
		}

		else throw new IllegalArgumentException("" + depth);
		return result;
	}

	/**
	 * For channel code 131072L, the value getOriginalChannel reports, the index bytes are copied
	 * unchanged: totalChannels bytes from data[start], with no nibble unpacking at depth 4. Other
	 * codes go through indexForChannel to a plane number that is passed to getPlaneSample.
	 */
	public byte[] getChannel(byte[] result, int start, byte[] data, int totalChannels, long channelType) {
                boolean stopFlag = EPSPixelConverterFactory.stopFlag;
		if (channelType == 131072L) {
			System.arraycopy(data, start, result, 0, totalChannels);
			return result;
		}

		channelType = indexForChannel(channelType);

		if (depth == 4) {
			for (int i = 0; i < totalChannels; i += 2) {
				int inputIndex = (start + i) / 2;
				int ii = (data[inputIndex] >> 4) & 0x0f;
				result[i] = (byte) (palette.getPlaneSample(ii, (int) channelType) & 0xff);
                                if(stopFlag) return result;
                                ii = data[inputIndex] & 0x0f;
				result[i + 1] = (byte) (palette.getPlaneSample(ii, (int) channelType) & 0xff);
                                if(stopFlag) break;
			}
		}

		else if (depth == 8) {
			for (int i = 0; i < totalChannels; i++) {
				int ind = (data[start + i] & 0xff);
                                if(stopFlag) return result;
                                result[i] = (byte) (palette.getPlaneSample(ind, (int) channelType) & 0xff);
                                if(stopFlag) break;
			}
		}

		else if (depth == 16) {
			for (int i = 0; i < totalChannels; i++) {
				int ind = (data[start + 2*i] & 0xff);
                                if(stopFlag) return result;
                                result[i] = (byte) (palette.getPlaneSample(ind, (int) channelType) & 0xff);
                                if(stopFlag) break;
			}
		}

		else throw new IllegalArgumentException("" + depth);
		return result;
	}

	/**
	 * Uses the same per-depth decoding as the byte version but has no raw-copy case. Each value is
	 * kept to its low eight bits, so results lie in 0..255.
	 */
	public short[] getChannel(short[] dst, int start, byte[] data, int totalChannels, long channelType) {
                boolean stopFlag = EPSPixelConverterFactory.stopFlag;
		channelType = indexForChannel(channelType);

		if (depth == 4) {
			for (int i = 0; i < totalChannels; i += 2) {
				int inputIndex = (start + i) / 2;
				int ii = (data[inputIndex] >> 4) & 0x0f;
				dst[i] = (short) (palette.getPlaneSample(ii, (int) channelType) & 0xff);
                                if(stopFlag) return dst;
                                ii = data[inputIndex] & 0x0f;
				dst[i + 1] = (short) (palette.getPlaneSample(ii, (int) channelType) & 0xff);
                                if(stopFlag) break;
			}
		}

		else if (depth == 8) {
			for (int i = 0; i < totalChannels; i++) {
				int ind = (data[start + i] & 0xff);
                                if(stopFlag) return dst;
                                dst[i] = (short) (palette.getPlaneSample(ind, (int) channelType) & 0xff);
                                if(stopFlag) break;
			}
		}

		else if (depth == 16) {
			for (int i = 0; i < totalChannels; i++) {
				int ind = (data[start + 2*i] & 0xff);
                                if(stopFlag) return dst;
                                dst[i] = (short) (palette.getPlaneSample(ind, (int) channelType) & 0xff);
                                if(stopFlag) break;
			}
		}

		else throw new IllegalArgumentException("" + depth);
		return dst;
	}

	/**
	 * When convertToRgb is set, pixels are delivered as ARGB ints and the default RGB model
	 * applies; otherwise the indexed model built in the constructor is returned.
	 */
	public ColorModel createColorModel() {
		if (convertToRgb)
			return ColorModel.getRGBdefault();
		else
			return colorModel;
	}

}
