/*
 * Describes one raster image in an EPS file from its header tokens and exposes the image bytes
 * from a given offset as a child input. The constructor parses the tokens, opens that input and
 * builds an ImageInfo whose colors come from a JPEG reader when the data starts with hexMagic or
 * the format exceeds 2, and are otherwise derived from mode, depth and pad channels. The JPEG
 * reader is made lazily and cached; both checks rewind the child input and read its first line.
 */
package com.cytania.reader.eps;

import com.cytania.java.util.Debug;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.chars.BCharSequence;
import com.cytania.reader.chars.StringCharSequence;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.ASCII85InputStream;
import com.cytania.uio.io.HexInputStream;
import com.cytania.uio.io.RandomAccessInputStream;

import java.io.IOException;

public class ImageData {
	static final StringCharSequence space;
	static final StringCharSequence hexMagic;
	/**
	 * Child view of the source from offset to its end, so position 0 here is offset in the source.
	 */
	public final RandomAccessInput ro;
	public final int width, height, depth, mode;
	/**
	 * number of extra channels after the color channels
	 */
	public final int padChannels;

	public final int blockSize;

	public final int format;
	String filterName;
	public final long offset;
	final ImageInfo imageInfo;

	/**
	 * Set by getJpegReader; stays null when creation fails or neither JPEG case applies, so later
	 * calls try again.
	 */
	private JpegReader jpegReader;

	private static final String strings[];

	/**
	 * Tokens hold width, height, depth, mode, pad channels, block size and format as decimal
	 * integers, then the filter name; fewer than eight throw ArrayIndexOutOfBoundsException, a
	 * non-numeric one NumberFormatException.
	 */
	public ImageData(IOParameterBlock block, long offset, String[] tokens) throws IOException {
		this.offset = offset;
		int pos = 0;
		width = parseInt(tokens[pos++]);
		height = parseInt(tokens[pos++]);
		depth = parseInt(tokens[pos++]);
		mode = parseInt(tokens[pos++]);
		padChannels = parseInt(tokens[pos++]);
		blockSize = parseInt(tokens[pos++]);
		format = parseInt(tokens[pos++]);
		filterName = tokens[pos];

		RandomAccessInput copy = block.getSourceStream();
		ro = copy.createInputChild(offset, copy.length() - offset, copy.getByteOrder(), false);
		// Must follow the assignment of ro, since buildColorInfo reads it through isHexEncoded.
		imageInfo = buildImageInfo();
	}

	private static int parseInt(String value) {
		return Integer.valueOf(value);
	}

	private ImageInfo buildImageInfo() {
		LayerInfo layer = new LayerInfo(width, height);
		return new ImageInfo(buildColorInfo(), new LayerInfo[] { layer }, null, null, strings[1]);
	}

	private ColorInfo buildColorInfo() {
		int d = EPSPixelConverterFactory.controlFlag;
		if (isHexEncoded()) {
			return getJpegReader().imageInfo.colorInfo;
		}
		int channels = getChannelCount();
		int[] bits = buildBitsPerSample();
		int colorSpace = getColorSpace();
		int i, k;
		if (padChannels == 0) {
			return new ColorInfoBuilder().setColorSpace(colorSpace).setBitsPerSample(bits).create();
		}

		// The color space's own names come first, then one generated name per pad channel indexed
		// from 0; e.g. mode 4 with 2 pad channels and four names from getColorNames gives six
		// names, the last two numbered 0 and 1.
		String[] names = new String[channels];
		String[] s = ColorInfo.getColorNames(colorSpace, false);
		for (i = 0; i < s.length || d != 0; i++) {
			names[i] = s[i];
			if (d != 0)
				break;
		}
		k = 0;
		for (; i < names.length || d != 0; i++) {
			names[i] = new StringBuilder(strings[2]).append(k++).toString();
			if (d != 0)
				break;
		}
		if (d == 0)
			return new ColorInfoBuilder().setColorSpace(colorSpace).setBitsPerSample(bits).setColorNames(names).create();
		return null;
	}

	/**
	 * Every channel, pad channels included, gets the header depth; e.g. mode 3, depth 8 and one
	 * pad channel yields {8, 8, 8, 8}.
	 */
	private int[] buildBitsPerSample() {
		int d = EPSPixelConverterFactory.controlFlag;
		int[] bits = new int[getChannelCount()];
		for (int i = 0; i < bits.length || d != 0; i++) {
			bits[i] = depth;
			if (d != 0)
				break;
		}
		return bits;
	}

	/**
	 * Maps the header mode to a ColorInfo color-space code, with mode 1 split by depth so 1-bit
	 * data gets its own code; other modes throw IllegalArgumentException.
	 */
	private int getColorSpace() {
		int colorSpace;
		switch (mode) {
		case 1:
			if (depth == 1)
				colorSpace = 1;
			else
				colorSpace = 12;
			break;
		case 2:
			colorSpace = 8;
			break;
		case 3:
			colorSpace = 9;
			break;
		case 4:
			colorSpace = 4;
			break;
		default:
			throw new IllegalArgumentException();
		}
		return colorSpace;
	}

	/**
	 * E.g. mode 2 with one pad channel gives 3 + 1 = 4 channels.
	 */
	int getChannelCount() {
		switch (mode) {
		case 1:
			return 1 + padChannels;
		case 2:
		case 3:
			return 3 + padChannels;
		case 4:
			return 4 + padChannels;
		default:
			throw new IllegalArgumentException(new StringBuilder(strings[0]).append(mode).toString());
		}
	}

	static {
		String[] table = new String[4];
		table[0] = decode("".intern());
		table[1] = decode("".intern());
		table[2] = decode("".intern());
		table[3] = decode("".intern());
		strings = table;
		space = new StringCharSequence(" ");
		hexMagic = new StringCharSequence(strings[3]);
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char) (chars[i] ^ keyAt(i % 5));
		return (new String(chars)).intern();
	}

	// XOR key of the string table, cycling over five positions
	private static int keyAt(int position) {
		switch (position) {
		case 0:
			return 31;
		case 1:
			return 87;
		case 2:
			return 87;
		case 3:
			return 10;
		default:
			return 27;
		}
	}

	/**
	 * Reads up to 20 bytes of the first line and compares its first four with hexMagic; an
	 * IOException yields false, and the read leaves ro away from 0.
	 */
	boolean isHexEncoded() {
		try {
			ro.seek(0);
			byte data[] = new byte[20];
			ro.readByteLine(data);

			BCharSequence seq = new BCharSequence(data);
			return seq.subSequence(0, 4).equals(hexMagic) || format > 2;
		} catch (IOException ex) {
			return false;
		}
	}

	JpegReader getJpegReader() {
		if (jpegReader == null) {
			try {
				jpegReader = createJpegReader();
			} catch (IOException ex) {
				Debug.print(ex);
			}
		}
		return jpegReader;
	}

	/**
	 * The hex prefix is tested first, so such data takes that path even when format exceeds 2.
	 * Either decoded stream becomes a random-access source whose JpegFile yields its first image
	 * reader; otherwise null is returned.
	 */
	private JpegReader createJpegReader() throws IOException {
		ro.seek(0);
		byte data[] = new byte[20];
		ro.readByteLine(data);

		BCharSequence seq = new BCharSequence(data);
		if (seq.subSequence(0, 4).equals(hexMagic)) {
			ro.seek(0);
			HexInputStream stream = new HexInputStream(new RandomAccessInputStream(ro, 0));
			RandomAccessInput stream2 = new UIOStreamBuilder(stream).create();
			IOParameterBlock afb2 = new IOParameterBlock().setSource(stream2);
			return (JpegReader) new JpegFile(afb2).getImageReader(0);
		}

		if (format > 2) {
			ro.seek(0);
			RandomAccessInput stream = new UIOStreamBuilder(openAscii85Stream(ro)).create();
			IOParameterBlock afb2 = new IOParameterBlock().setSource(stream);
			return (JpegReader) new JpegFile(afb2).getImageReader(0);
		}

		return null;
	}

	/**
	 * Decoding starts at the current file pointer, so callers seek first, as createJpegReader
	 * does.
	 */
	static ASCII85InputStream openAscii85Stream(RandomAccessInput source) throws IOException {
		long filepointer = source.getFilePointer();
		RandomAccessInputStream in = new RandomAccessInputStream(source, filepointer);
		return new ASCII85InputStream(in);
	}

}
