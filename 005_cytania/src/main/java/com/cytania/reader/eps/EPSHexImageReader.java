/*
 * Describes one raster image whose width, height, bits per sample and stride are parsed from
 * parser arguments, and returns EpsHexImageProducer instances built on this reader and the
 * listener for the requested index. Only index 0 is accepted for the region of interest, and
 * channel masks exist only for 1- or 8-bit samples; other depths throw.
 */
package com.cytania.reader.eps;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.eps.parser.Arguments;
import com.cytania.uio.RandomAccessRO;

import java.awt.Rectangle;
import java.awt.image.ImageProducer;

class EPSHexImageReader extends AbstractImageReader {
	/**
	 * Prefix of the exception message that reports an unsupported bitsPerSample.
	 */
	private static String messagePrefix = decode("");
	int width;
	int height;
	int bitsPerSample;
	int stride;
	long offset;
	private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	/**
	 * Lookup from a character code to its hex digit value: '0'-'9' map to 0-9 and uppercase
	 * 'A'-'F' to 10-15, so hexValues['B'] is 11, while lowercase letters and every other code stay
	 * -1.
	 */
	static int[] hexValues = new int[256];
	static {
		for (int i = 0; i < hexValues.length; i++) {
			hexValues[i] = -1;
		}
		for (int i = 0; i < hexDigits.length; i++) {
			hexValues[hexDigits[i]] = i;
		}
	}
	Rectangle roi;

	// strings are stored XOR-encoded and decoded when the class is loaded
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		int n = 0;
		do {
			int key;
			switch (n % 5) {
			case 0:
				key = 27;
				break;
			case 1:
				key = 85;
				break;
			case 2:
				key = 97;
				break;
			case 3:
				key = 110;
				break;
			default:
				key = 108;
				break;
			}
			cs[n] = (char) (cs[n] ^ key);
			n++;
		} while (n < cs.length);
		return new String(cs).intern();
	}

	/**
	 * Arguments are read in order 0 to 3 as width, height, bits per sample and stride; a
	 * non-numeric argument makes Integer.valueOf throw NumberFormatException.
	 */
	public EPSHexImageReader(RandomAccessRO rao, Arguments args, long offset) { // width height bits stride
		int count = 0;
		this.width = parseInt(args.getArgument(count++));
		this.height = parseInt(args.getArgument(count++));
		this.bitsPerSample = parseInt(args.getArgument(count++));
		this.stride = parseInt(args.getArgument(count++));
		this.offset = offset;
		this.ro = rao;
	}

	private static int parseInt(String s) {
		return Integer.valueOf(s).intValue();
	}

	public int getImageCount() {
		return 1;
	}

	public ImageProducer getProducer(int imageIndex) {
		return new EpsHexImageProducer(this, getListener(imageIndex));
	}

	public ImageProducer getProducer(int imageIndex, int channel) {
		return new EpsHexImageProducer(this, channel, getListener(imageIndex));
	}

	public int getWidth(int imageIndex) {
		return width;
	}

	public int getHeight(int imageIndex) {
		return height;
	}

	public void setROI(int imageIndex, Rectangle roi) {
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

	/**
	 * Only bit depths 1 and 8 yield a mask; any other depth, such as 4, throws
	 * IllegalArgumentException with the depth appended to messagePrefix.
	 */
	public long getAvailableChannels(int imageIndex) {
		long result;
		switch (bitsPerSample) {

		case 1:
			result = 327687L;
			break;

		case 8:
			result = 262151L;
			break;

		default:
			throw new IllegalArgumentException(messagePrefix + bitsPerSample);
		}
		return result;
	}

	public long getOriginalChannels(int imageIndex) {
		long result;
		switch (bitsPerSample) {

		case 1:
			result = 65536L;
			break;

		case 8:
			result = 262144L;
			break;

		default:
			throw new IllegalArgumentException(messagePrefix + bitsPerSample);
		}
		return result;
	}

	public int getPixelSize(int imageIndex) {
		return bitsPerSample;
	}
}
