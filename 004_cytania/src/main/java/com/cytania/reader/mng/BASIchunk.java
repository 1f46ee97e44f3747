/*
 * Decodes the basic-information chunk into width, height, colour depth and type, compression,
 * filter and interlace methods, optional 16-bit sample values and a viewable flag. Both
 * constructors call parseData; the stream constructor first loads the payload with fillData. The
 * getters only return the parsed fields.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
	 * Chunk that provides basic information about an MNG datastream.
	 */
public class BASIchunk extends AbstractChunk {
	public static final String NAME;
	static final int[] sampleSteps = new int[] { 0, 2, 3, 4, 6 };
	int width;
	int height;
	int colorDepth;
	int colorType;
	int compression;
	int filterMethod;
	int interlaceMethod;
	int redSample;
	int greenSample;
	int blueSample;
	int alphaSample;
	boolean viewable;

	// chunk name is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 79;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		NAME = new String(chars).intern();
	}

	public BASIchunk(int size, byte[] buffer, long offset) {
		super(size, buffer, offset);
		parseData();
	}

	public BASIchunk(int size, RandomAccessInput in, long offset, int length)
		throws IOException {
		super(size, in, offset, length);
		fillData();
		parseData();
	}

	/**
	 * Width and height are four-byte big-endian values combined with +. Each byte is masked to
	 * 0..255 and shifted into its own bit range, so the sum equals a bitwise OR. The five single
	 * bytes that follow are required as well, so a payload under 13 bytes throws.
	 */
	private void parseData() {
		int pos = 0;
		width =
			  ( (data[pos++] & 255) << 24)
			+ ( (data[pos++] & 255) << 16)
			+ ( (data[pos++] & 255) << 8)
			+ (int) (data[pos++] & 255);

		height =
			( (data[pos++] & 255) << 24)
				+ ( (data[pos++] & 255) << 16)
				+ ( (data[pos++] & 255) << 8)
				+ (int) (data[pos++] & 255);

		colorDepth = (int) data[pos++] & 255;
		colorType = (int) data[pos++] & 255;

		compression = (int) data[pos++] & 255;
		filterMethod = (int) data[pos++] & 255;
		interlaceMethod = (int) data[pos++] & 255;

		// The red, green and blue samples need at least 19 bytes; with fewer, they stay 0.
		if (data.length >= 19) {
			redSample = ( (data[pos++] & 255) << 8) + (data[pos++] & 255);
			greenSample = ( (data[pos++] & 255) << 8) + (data[pos++] & 255);
			blueSample = ( (data[pos++] & 255) << 8) + (data[pos++] & 255);
		}
		// Without an explicit alpha sample (under 21 bytes), a default is derived. For any colour
		// type other than 3 it is the largest value the depth allows; depth 8 gives (1 << 8) - 1 =
		// 255. For colour type 3 it is 5.
		if (data.length >= 21) {
			alphaSample = ( (data[pos++] & 255) << 8) + (data[pos++] & 255);
		} else {
			if (colorType != 3) {
				alphaSample = (1 << colorDepth) - 1;
			} else {
				alphaSample = 5;
			}
		}

		// The viewable flag is read only when the payload is exactly 22 bytes; any other length
		// leaves it false.
		if (data.length == 22) {
			viewable = (data[pos++] != 0);
		}
	}

	public int getColorType() {
		return colorType;
	}

	public int getCompression() {
		return compression;
	}

	public int getColorDepth() {
		return colorDepth;
	}

	public int getFilterMethod() {
		return filterMethod;
	}

	public int getHeight() {
		return height;
	}

	public int getInterlaceMethod() {
		return interlaceMethod;
	}

	public int getWidth() {
		return width;
	}

	public int getRedSample() {
		return redSample;
	}

	public int getGreenSample() {
		return greenSample;
	}

	public int getBlueSample() {
		return blueSample;
	}

	public int getAlphaSample() {
		return alphaSample;
	}

	public boolean isViewable() {
		return viewable;
	}
}
