/*
 * Reads a Netpbm image of type P1 to P6 from a RandomAccessInput. The stream constructors parse
 * the header (the 'P' magic, width, height, optional maximum value) into format, width, height,
 * maxValue and dataOffset, and pick a RowReader. The PpmFile constructor copies those values from
 * an already parsed file and picks a PixelReader instead. The same format digit drives every
 * metadata switch: pixel size, samples, channels and colour space. Pixels come out through
 * PPMImageProducer from getProducer0, or through PpmDecoder from createDecoder, which reads from
 * dataOffset onward.
 */
package com.cytania.reader.ppm;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.reader.qp.ObjectStack;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;

public class PPMReader extends AbstractImageReader {
	/**
	 * Type digit that follows 'P', from 1 to 6; it selects the row reader, the pixel reader and
	 * each metadata answer.
	 */
	private int format;
	
	RowReader rowReader;

	/**
	 * Byte position just after the header, where raster data begins.
	 */
	long dataOffset;
	/**
	 * Region of interest handed to each new producer; it stays null until setROI is called.
	 */
	Rectangle roi;
	int width, height;
	/**
	 * Read only for formats other than 1 and 4, and passed to the scaling readers of formats 5 and
	 * 6.
	 */
	private int maxValue;

	private static String[] strings;

	PixelReader pixelReader;
	/**
	 * Counts PpmFile-based instances created while ObjectStack.SObject.counter is non-zero.
	 */
	public static int instanceCount;
	private final static String unsupportedTypeMessage = charsToString("".toCharArray());

	// restores an encoded string constant
	private static String charsToString(char[] chars) {
		// XORs the passed array in place with a key chosen by position mod 5, so the caller's
		// array is changed, and returns the interned result.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 31;
					break;
				default:
					key = 61;
					break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}

	static {
		// Index 0 is the unknown-format message, 1 the stream mode for the big and byte-array
		// constructors, 2 and 3 the header and data errors, 4 the resolution unit.
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	/** Reverses the XOR encoding of a stored literal. */
	private static String decode(String s) {
		// toCharArray gives a fresh array, so s is left as it was; the key depends only on
		// position mod 5.
		char[] cs = s.toCharArray();
		for (int n = 0; n < cs.length; n++) {
			int key;
			switch (n % 5) {
			case 0:
				key = 31;
				break;
			case 1:
				key = 92;
				break;
			case 2:
				key = 55;
				break;
			case 3:
				key = 99;
				break;
			default:
				key = 86;
				break;
			}
			cs[n] = (char) (cs[n] ^ key);
		}
		return new String(cs).intern();
	}

	public PPMReader(String path) throws IOException {
		this(new UIOStreamBuilder(path).create());
	}

	public PPMReader(String path, boolean big) throws IOException {
		// When big is true, the stream uses the same mode the byte-array constructor uses.
		this(new UIOStreamBuilder(path).setMode(big ? strings[1] : "").create());
	}

	public PPMReader(File file) throws IOException {
		this(new UIOStreamBuilder(file).create());
	}

	public PPMReader(File file, boolean big) throws IOException {
		this(new UIOStreamBuilder(file).setMode(big ? strings[1] : "").create());
	}

	public PPMReader(byte[] data) throws IOException {
		// checkData runs before the stream is built, so bytes without a P1 to P6 signature fail at
		// once.
		this(new UIOStreamBuilder(checkData(data)).setMode(strings[1]).create());
	}

	/**
	 * Reader of the image of a PpmFile, decoded by PpmDecoder.
	 */
	public PPMReader(PpmFile ppmFile) {
		super(ppmFile.getImageInfo(0));
		// Unlike the stream constructors this one never calls readHeader or setType, so every
		// header value comes from ppmFile and rowReader stays null.
		this.dataOffset = ppmFile.dataOffset;
		this.width = ppmFile.width;
		this.height = ppmFile.height;
		this.maxValue = ppmFile.maxval;
		this.format = ppmFile.formatNumber;
		this.ro = ppmFile.getInput();
		this.pixelReader = createPixelReader();

		if (ObjectStack.SObject.counter != 0) {
			instanceCount++;
		}
	}

	public PixelReader getPixelReader() {
		return pixelReader;
	}

	public long getDataStart() {
		return dataOffset;
	}

	protected PixelReader createPixelReader() {
		// Only formats 5 and 6 get maxValue for scaling; an unknown format prints a message and
		// returns null, so callers must handle a null pixel reader.
		switch (format) {
			case 1:
				return new AsciiBitPixelReader();
			case 2:
				return new AsciiGrayPixelReader();
			case 3:
				return new AsciiRgbPixelReader();
			case 4:
				return new BinaryBitPixelReader();
			case 5:
				return new ScaledGrayPixelReader(maxValue);
			case 6:
				return new ScaledRgbPixelReader(maxValue);
			default:
				Debug.println(unsupportedTypeMessage, System.err);
				return null;
		}
	}

	@Override
	public int getEndian() {
		// Fixed value, the same one AWTImageReader.getEndian returns.
		return 19789;
	}

	@Override
	protected ImageDecoder createDecoder(IRectangle region) throws IOException {
		// The decoder covers just the requested region; PpmDecoder then reads this reader's input
		// from getDataStart onward.
		return new PpmDecoder(this, region.x, region.y, region.width, region.height);
	}

	public PPMReader(RandomAccessInput rai) throws IOException {
		// The header is parsed at once, so afterwards format, size, maxValue, rowReader and
		// dataOffset are set and the input sits at the first raster byte.
		ro = rai;
		readHeader();
	}

	protected static byte[] checkData(byte[] data) throws IOException {
		if (canRead(data)) {
			return data;
		} else {
			throw new IOException(strings[3]);
		}
	}

	public static boolean canRead(byte[] data) {
		// Checks only the first two bytes: 'P' then a digit from 1 to 6. Example: 'P','6' passes,
		// while 'P','7' or a one-byte array fails.
		if (data == null || data.length < 2)
			return false;
		if ((char) data[0] != 'P')
			return false;
		char ch = (char) data[1];
		int type = Character.getNumericValue(ch);
		switch (type) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			return true;
		default:
			return false;
		}
	}

	private void readHeader() throws IOException {
		// The char after 'P' is taken as the format with no range check here; setType rejects
		// anything outside 1 to 6.
		if ((char) ro.read() != 'P')
			throw new IOException(strings[2]);
		char ch = (char) ro.read();
		format = Character.getNumericValue(ch);
		// Width and height are decimal tokens; PpmTokenReader skips blanks and '#' comments
		// between them.
		width = PpmTokenReader.readInt(ro);
		height = PpmTokenReader.readInt(ro);
		if (width < 0 || height < 0) {
			throw new IOException("Invalid image size: " + width + "x" + height);
		}
		// bitmap formats (P1, P4) have no maximum value
		if (format != 1 && format != 4) {
			maxValue = PpmTokenReader.readInt(ro);
			if (maxValue < 1 || maxValue > 65535) {
				throw new IOException("Invalid maximum value: " + maxValue);
			}
		}
		// maxValue has been read by now, which the readers for formats 5 and 6 need.
		setType(format);
		// readInt consumed the one delimiter char after the last number, so the pointer is at the
		// first raster byte.
		dataOffset = ro.getFilePointer();
		long available = ro.length() - dataOffset;
		// Rejects a width that could not fit even at one bit per pixel in the remaining bytes;
		// example: 10 bytes left allow a width of up to 80. A zero height skips the check.
		if (height > 0 && (long) width > available * 8) {
			throw new IOException("Image width exceeds available data: " + width);
		}
	}

	public int getImageCount() {
		return 1;
	}

	public ImageProducerAdapter getProducer0(int imageIndex) throws IOException {
		ImageProducerAdapter pa = new PPMImageProducer(this, getListener(imageIndex));
		pa.setROI(roi);
		return pa;
	}

	public ImageProducerAdapter getProducer0(int imageIndex, int channel) throws IOException {
		ImageProducerAdapter pa = new PPMImageProducer(this, getListener(imageIndex));
		pa.setROI(roi);
		pa.setChannelToRead(channel);
		return pa;
	}

	public int getWidth(int imageIndex) {
		return width;
	}

	public int getHeight(int imageIndex) {
		return height;
	}

	public void setROI(int index, Rectangle roi) {
		// Only image 0 exists, matching getImageCount.
		if (index != 0)
			throw new ArrayIndexOutOfBoundsException();
		this.roi = roi;
	}

	public Rectangle getROI(int index) {
		if (index != 0)
			throw new ArrayIndexOutOfBoundsException();
		return roi;
	}

	public int getChannelCount(int imageIndex) {
		return 3;
	}

	protected void setType(int type) throws IOException {
		// Picks the row decoder for the raster; formats 5 and 6 take maxValue, so it must be read
		// before this call.
		switch (type) {
		case 1:
			rowReader = new AsciiBitRowReader();
			break;
		case 2:
			rowReader = new GrayByteRowReader();
			break;
		case 3:
			rowReader = new AsciiRowReader();
			break;
		case 4:
			rowReader = new PackedBitRowReader();
			break;
		case 5:
			rowReader = new ScaledGrayRowReader(maxValue);
			break;
		case 6:
			rowReader = new BinaryRowReader(maxValue);
			break;
		default:
			throw new IOException(strings[0]);
		}
	}

	public int getAvailableChannels(int imageIndex) {
		// Format pairs 1 and 4, 2 and 5, 3 and 6 share a value; getOriginalChannels returns the
		// same table.
		switch (format) {
		case 1:
			return 65536;
		case 2:
			return 262144;
		case 3:
			return 7;
		case 4:
			return 65536;
		case 5:
			return 262144;
		case 6:
			return 7;
		default:
			throw new IllegalArgumentException(strings[0]);
		}
	}

	public int getOriginalChannels(int imageIndex) {
		switch (format) {
		case 1:
			return 65536;
		case 2:
			return 262144;
		case 3:
			return 7;
		case 4:
			return 65536;
		case 5:
			return 262144;
		case 6:
			return 7;
		default:
			throw new IllegalArgumentException(strings[0]);
		}
	}

	public int getPixelSize(int imageIndex) {
		// Bits per pixel: 1 for packed format 4, 8 for the ASCII bitmap and both grey formats, 24
		// for both colour formats.
		switch (format) {
		case 1:
			return 8;
		case 2:
			return 8;
		case 3:
			return 24;
		case 4:
			return 1;
		case 5:
			return 8;
		case 6:
			return 24;
		default:
			throw new IllegalArgumentException(strings[0]);
		}
	}

	public int getSamplesPerPixel(int imageIndex) {
		// Derived from getPixelSize, so an unknown format already throws there.
		switch (getPixelSize(imageIndex)) {
		case 1:
			return 1;
		case 8:
			return 1;
		case 24:
			return 3;
		default:
			throw new IllegalArgumentException(strings[0]);
		}
	}

	public int[] getBitsPerSample(int imageIndex) {
		switch (getPixelSize(imageIndex)) {
		case 1:
			return new int[] { 1 };
		case 8:
			return new int[] { 8 };
		case 24:
			return new int[] { 8, 8, 8 };
		default:
			throw new IllegalArgumentException(strings[0]);
		}
	}

	public Rational getXResolution(int imageIndex) {
		// The header carries no resolution, so both axes report null.
		return null;
	}

	public Rational getYResolution(int imageIndex) {
		return null;
	}

	public String getResolutionUnit(int imageIndex) {
		return strings[4];
	}

	public ColorInfo getColorInfo(int imageIndex) throws IOException {
		// Computed first, so an unknown format throws from getPixelSize before the colour switch.
		int[] bitsPerSample = getBitsPerSample(imageIndex);
		int colorSpace;
		// Colour space code by format pair: bitmaps 1, grey 12, colour 10.
		switch (format) {
		case 1:
		case 4:
			colorSpace = 1;
			break;
		case 2:
		case 5:
			colorSpace = 12;
			break;
		case 3:
		case 6:
			colorSpace = 10;
			break;
		default:
			throw new IllegalArgumentException(strings[0]);
		}

		return new ColorInfoBuilder().setColorSpace(colorSpace).setBitsPerSample(bitsPerSample).create();
	}
}
