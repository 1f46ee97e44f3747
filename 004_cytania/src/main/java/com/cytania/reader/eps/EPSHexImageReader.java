/*
 * Describes a single hex-encoded EPS image. Width, height, bits per pixel and line length are
 * parsed from the first four parser arguments in that order, and pixel data starts at the given
 * offset. Format queries switch on bits per pixel and accept only 1 or 8; any other depth throws
 * IllegalArgumentException. getProducer0 passes this reader and the image's listener to a
 * CodebaseInfo producer. The region of interest is held for image index 0 only.
 */
package com.cytania.reader.eps;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.eps.parser.Arguments;
import com.cytania.reader.pro.ColorInfo;
import com.cytania.reader.pro.ColorInfoBuilder;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;

import java.awt.Rectangle;
import java.io.IOException;

class EPSHexImageReader extends AbstractImageReader {
	int width;
	int height;
	int bitsPerPixel;
	int lineLength;
	long dataOffset;

	private static String[] messages = {decode(""), decode("")};

	private static final char[] HEX_DIGITS = new char[]{
		'0', '1', '2', '3', '4', '5', '6', '7', '8',
		'9', 'A', 'B', 'C', 'D', 'E', 'F'
	};

	/**
	 * Lookup from character code to hex digit value, with -1 for every other code; only uppercase
	 * 'A' to 'F' are mapped, so 'a' gives -1, and a code of 256 or more is out of range.
	 */
	static int[] hexValues = new int[256];
	static {
		for (int i = 0; i < hexValues.length; i++) {
			hexValues[i] = -1;
		}
		for (int i = 0; i < HEX_DIGITS.length; i++) {
			hexValues[HEX_DIGITS[i]] = i;
		}
	}


	/**
	 * Arguments are read by position 0 to 3, so their order in the file decides which field each
	 * fills; a non-numeric one makes construction fail with NumberFormatException.
	 */
	public EPSHexImageReader(RandomAccessInput input, Arguments args, long dataOffset) {
		int c = 0;
		width = parseArgument(args.getArgument(c++));
		height = parseArgument(args.getArgument(c++));
		bitsPerPixel = parseArgument(args.getArgument(c++));
		lineLength = parseArgument(args.getArgument(c++));
		this.dataOffset = dataOffset;
		this.ro = input;
	}

	private static int parseArgument(String arg) {
		// Parses a decimal argument: "8" gives 8, while "8 " with a trailing space throws
		// NumberFormatException.
		return Integer.valueOf(arg).intValue();
	}

	public int getImageCount() {
		return 1;
	}

	public ImageProducerAdapter getProducer0(int imageIndex) throws IOException {
		return new CodebaseInfo(this, getListener(imageIndex));

	}

	public ImageProducerAdapter getProducer0(int imageIndex, int channelToRead) throws IOException {
		return new CodebaseInfo(this, channelToRead, getListener(imageIndex));
	}

	public int getWidth(int imageIndex) {
		return width;
	}

	public int getHeight(int imageIndex) {
		return height;
	}

	Rectangle roi;

	public void setROI(int imageIndex, Rectangle roi) {
		// Only one image exists, so any index other than 0 is rejected.
		if (imageIndex != 0) {
			throw new ArrayIndexOutOfBoundsException();
		}
		this.roi = roi;
	}

	public Rectangle getROI(int imageIndex) {
		if (imageIndex != 0) {
			throw new ArrayIndexOutOfBoundsException();
		}
		return roi;
	}


	public int getChannelCount(int imageIndex) {
		return 1;
	}

	public int getAvailableChannels(int imageIndex) {
		switch (bitsPerPixel) {
		case 1:
			return 327687;
		case 8:
			return 262151;
		default:
			throw new IllegalArgumentException(messages[0] + bitsPerPixel);
		}
	}

	public int getOriginalChannels(int imageIndex) {
		switch (bitsPerPixel) {
		case 1:
			return 65536;

		case 8:
			return 262144;

		default:
			throw new IllegalArgumentException(messages[0] + bitsPerPixel);
		}
	}

	public int getPixelSize(int imageIndex) {
		return bitsPerPixel;
	}

	public Rational getXResolution(int imageIndex) {
		// No resolution is stored, so both axes report null.
		return null;
	}

	public Rational getYResolution(int imageIndex) {
		return null;
	}

	public String getResolutionUnit(int imageIndex) {
		return messages[1];
	}

	/**
	 * A 1-bit image reports color space 1 and an 8-bit image color space 12, each with a single
	 * sample of that depth.
	 */
	public ColorInfo getColorInfo(int imageIndex) throws IOException {
		switch (bitsPerPixel) {
		case 1:
			return new ColorInfoBuilder()
				.setColorSpace(1)
				.setBitsPerSample(new int[]{1}).create();

		case 8:
			return new ColorInfoBuilder()
				.setColorSpace(12)
				.setBitsPerSample(new int[]{8}).create();

		default:
			throw new IllegalArgumentException();
		}
	}

	public int getSamplesPerPixel(int imageIndex) {
		return 1;
	}

	public int[] getBitsPerSample(int imageIndex) {
		switch (bitsPerPixel) {
		case 1:
			return new int[]{1};

		case 8:
			return new int[]{8};

		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Reverses the XOR masking of a string literal.
	 */
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		// Each character is XORed with a key picked by its position modulo 5.
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 11;
				break;
			case 1:
				key = 103;
				break;
			case 2:
				key = 80;
				break;
			case 3:
				key = 76;
				break;
			default:
				key = 69;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
