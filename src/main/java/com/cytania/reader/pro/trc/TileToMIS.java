/*
 * Turns decoded tiles into an AWT Image by writing their pixels into a byte buffer (bdata) or an
 * int buffer (idata) that backs an animated MemoryImageSource. The create factory picks a subclass
 * from the numeric colour space, and the constructor then calls the subclass's create() to
 * allocate the buffer. getImage lazily builds the source and the image, and it must run before
 * setTile, because setTile calls newPixels on that source. setTile runs copy, which by default
 * reads each tile pixel and passes it to the subclass's setPixel; some subclasses override copy to
 * write whole rows.
 */
package com.cytania.reader.pro.trc;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

/**
 * Converts TileInfo to MemoryImageSource or to image pixels
 *
 */
abstract class TileToMIS {

	/**
	 * Entry 0 prefixes the unknown colour space error, entry 1 names the system property read by
	 * isLegacyRuntime, and entry 2 is the prefix it tests for.
	 */
	private static final String[] strings = { decode("", 108, 100, 104, 10, 17), decode("", 108, 100, 104, 10, 17),
			decode("", 108, 100, 104, 10, 17) };

	public static TileToMIS create(ColorInfo info, ImageBounds bounds) {
		int colorSpace = info.colorSpace;
		switch (colorSpace) {
		case 1:
			return new BinaryTo8(info, bounds);
		case 8:
			return new GrayTo8(info, bounds);
		case 9:
			return new RGB(info, bounds);
		case 12:
			// On a runtime for which isLegacyRuntime is true, colour space 12 gets one byte per
			// sample through GrayTo8 instead of the packed Gray layout.
			return isLegacyRuntime() ? new GrayTo8(info, bounds) : new Gray(info, bounds);
		case 13:
			return new IndexedToRGB(info, bounds);
		default:
			throw new RuntimeException(strings[0] + colorSpace);
		}
	}

	final ColorInfo info;
	ImageBounds bounds;
	int[] indexes;
	private ColorModel colorModel;

	/**
	 * The indexes come from ColorInfo for this colour space and are kept for subclasses.
	 */
	TileToMIS(ColorInfo info, ImageBounds bounds) {
		this(info, ColorInfo.getIndexes(info.colorSpace, info), bounds);
	}

	TileToMIS(ColorInfo info, int[] indexes, ImageBounds bounds) {
		this.info = info;
		this.indexes = indexes;
		this.bounds = bounds;
		// create() runs before any subclass constructor body, so it may use only info, bounds and
		// indexes, not fields the subclass sets later.
		create();
	}

	/**
	 * Each tile pixel is shifted by the tile's x and y, and any that fall outside tileWidth by
	 * tileHeight are dropped; for example, with x = -2 the columns i = 0 and 1 are skipped.
	 */
	protected void copy(TileInfo info) {
		int x = info.x;
		int y = info.y;
		int[] sample = new int[info.getChannelCount()];
		for (int j = 0; j < info.height; j++) {
			for (int i = 0; i < info.width; i++) {
				info.getPixel(i, j, sample);
				int x1 = i + x;
				int y1 = j + y;
				if (x1 >= 0 && (y1 >= 0) && x1 < bounds.tileWidth && (y1 < bounds.tileHeight)) {
					setPixel(x1, y1, sample);
				}
			}
		}
	}

	public abstract void setPixel(int x, int y, int[] sample);

	private MemoryImageSource source;
	private Image image;

	public void setTile(TileInfo info) {
		copy(info);
		// newPixels tells consumers of the animated source that the whole buffer changed.
		source.newPixels();
	}

	public Image getImage() {
		if (image == null) {
			prepareImage();
		}
		return image;
	}

	private void prepareImage() {
		if (source == null) {
			source = createMIS();
		}
		image = Toolkit.getDefaultToolkit().createImage(source);
	}

	protected MemoryImageSource createMIS() {
		if (bdata != null) {
			// Byte buffers are interpreted through the subclass's colour model, one element per
			// pixel, with a row stride equal to tileWidth.
			MemoryImageSource mis = new MemoryImageSource(bounds.tileWidth, bounds.tileHeight, getColorModel(), bdata, 0, bounds.tileWidth);
			mis.setAnimated(true);
			return mis;
		} else if (idata != null) {
			// The int-array constructor interprets idata with the default ARGB colour model.
			MemoryImageSource mis = new MemoryImageSource(bounds.tileWidth, bounds.tileHeight, idata, 0, bounds.tileWidth);
			mis.setAnimated(true);
			return mis;
		}
		throw new RuntimeException();
	}

	public ColorModel getColorModel() {
		if (colorModel == null) {
			colorModel = createColorModel();
		}
		return colorModel;
	}

	protected abstract void create();

	protected abstract ColorModel createColorModel();

	/**
	 * Returns the scanline length of one tile row
	 * 
	 * @return int
	 */
	protected abstract int getScanline();

	protected byte[] bdata;
	protected int[] idata;

	public static class Gray extends TileToMIS {
		private static final String message = decode("", 94, 106, 116, 5, 80);
		private final int[] packMasks;
		private final int[] packShifts;
		private final int packMask;
		/**
		 * bitMasks[n] has the low n bits set, for example bitMasks[4] = 0xf.
		 */
		private static final int[] bitMasks;
		private static int[] mask8Bits;
		private static int[] mask4Bits;
		private static int[] mask2Bits;
		private static int[] mask1Bits;
		/** bitsPerSample -> masks */
		private static int[][] masksByDepth;
		static {
			mask8Bits = new int[] { 0xff };
			mask4Bits = new int[] { 0xf0, 0x0f };
			mask2Bits = new int[] {};
			mask1Bits = new int[] {};

			masksByDepth = new int[9][];
			masksByDepth[8] = mask8Bits;
			masksByDepth[4] = mask4Bits;
			masksByDepth[2] = mask2Bits;
			masksByDepth[1] = mask1Bits;

			bitMasks = new int[9];
			bitMasks[1] = 1;
			bitMasks[2] = 3;
			bitMasks[3] = 7;
			bitMasks[4] = 0xf;
			bitMasks[5] = 0x1f;
			bitMasks[6] = 0x3f;
			bitMasks[7] = 0x7f;
			bitMasks[8] = 0xff;
		}

		/**
		 * bits per gray sample
		 */
		final int bitsPerSample;
		final int samplesPerByte;

		public Gray(ColorInfo info, ImageBounds bounds) {
			super(info, bounds);
			this.bitsPerSample = computeBitsPerSample(info);
			// Only depths 1, 2, 4 and 8 get here, so samplesPerByte is 8, 4, 2 or 1, always a
			// power of two.
			samplesPerByte = 8 / bitsPerSample;
			packMasks = masksByDepth[bitsPerSample];
			packMask = bitMasks[bitsPerSample];

			packShifts = new int[9];
			for (int i = 0; i < packShifts.length; i++) {
				// The shift for pack position i is i times the depth; at 4 bits the positions 0
				// and 1 shift by 0 and 4.
				packShifts[i] = i * bitsPerSample;
			}
		}

		private int computeBitsPerSample(ColorInfo info) {
			int bitsPerSample = info.getBitsPerSample(0);

			switch (bitsPerSample) {
			case 1:
			case 2:
			case 4:
			case 8:
				return bitsPerSample;
			// A depth of 7 is widened to a full byte; any depth other than 1, 2, 4, 7 or 8 throws.
			case 7:
				return 8;
			}

			throw new RuntimeException(message + bitsPerSample);
		}

		protected void create() {
			bdata = new byte[bounds.tileWidth * bounds.tileHeight];
		}

		public void setPixel(int x, int y, int[] sample) {
			int index1 = y * bounds.tileWidth + x;
			int index2 = index1 / samplesPerByte;
			// Because samplesPerByte is a power of two, the AND takes index1 modulo
			// samplesPerByte. At 4 bits, pixel 5 goes to byte 2 at position 1: mask 0x0f keeps the
			// low nibble and the sample is shifted left by 4 into the high one.
			int bitPosition = index1 & (samplesPerByte - 1);
			bdata[index2] = (byte) (bdata[index2] & packMasks[bitPosition] | (sample[0] & packMask) << packShifts[bitPosition]);
		}

		/**
		 * Copies channel 0 of the unpacked tile straight into bdata from row y onward, ignoring
		 * the tile's x.
		 */
		protected void copy(TileInfo info) {
			int y = info.y;
			info = info.unpack(1);
			byte[] buffer = info.getChannelData(0, false);
			int dp = y * bounds.tileWidth;
			// The length is clamped to the room left in bdata; with tileWidth 100, tileHeight 10
			// and y = 8 the copy starts at 800 and takes at most 200 bytes.
			int length = Math.min(buffer.length, bdata.length - dp);
			System.arraycopy(buffer, 0, bdata, dp, length);
		}

		protected ColorModel createColorModel() {
			if (info.whiteIsZero) {
				// With whiteIsZero the grey ramp is inverted, so value 0 shows as 255 and value
				// 255 as 0.
				byte[] values = new byte[256];
				for (int i = 0; i < values.length; i++) {
					values[i] = (byte) (255 - i);
				}
				return new IndexColorModel(8, values.length, values, values, values);
			}

			byte[] values = new byte[256];
			for (int i = 0; i < values.length; i++) {
				values[i] = (byte) i;
			}
			return new IndexColorModel(8, values.length, values, values, values);
		}

		protected int getScanline() {
			// Bytes per packed row, rounded up; 10 pixels at 4 bits give (40 + 7) / 8 = 5.
			return (bounds.tileWidth * bitsPerSample + 7) / 8;
		}
	}

	public static class GrayTo8 extends TileToMIS {

		public GrayTo8(ColorInfo info, ImageBounds bounds) {
			super(info, bounds);
		}

		public void setPixel(int x, int y, int[] sample) {
			// One byte per pixel; the cast keeps the low 8 bits of the sample.
			bdata[y * bounds.tileWidth + x] = (byte) (sample[0]);
		}

		protected void create() {
			bdata = new byte[bounds.tileWidth * bounds.tileHeight];
		}

		protected ColorModel createColorModel() {
			byte[] values = new byte[256];
			for (int i = 0; i < values.length; i++) {
				values[i] = (byte) i;
			}
			return new IndexColorModel(8, values.length, values, values, values);
		}

		protected int getScanline() {
			return bounds.tileWidth;
		}
	}

	public static class BinaryTo8 extends TileToMIS {
		private static final String message = decode("", 78, 16, 76, 118, 68);

		/**
		 * These fields have no initializers, because they are assigned in create(), which runs
		 * from the superclass constructor, and an initializer would reset them afterwards.
		 */
		byte[] pixelValues; // values of pixel for 0 and 1; depends on
		// whiteIsZero
		byte[][] expandTable; // expands 1bpp data into 1 byte, 1 byte for each
								// pixel

		public BinaryTo8(ColorInfo info, ImageBounds bounds) {
			super(info, bounds);
		}

		byte[][] buildExpandTable() {
			byte[][] table = new byte[256][8];
			for (int i = 0; i < table.length; i++) {
				byte[] bb = table[i];
				for (int j = 0; j < 8; j++) {
					// Bit j of the byte becomes output byte 7 - j, so the most significant bit
					// comes first: entry 0x80 holds pixelValues[1] followed by seven
					// pixelValues[0].
					int index = i >> j & 1;
					bb[7 - j] = pixelValues[index];
				}
			}
			return table;
		}

		protected void create() {
			pixelValues = new byte[2];
			bdata = new byte[bounds.tileWidth * bounds.tileHeight];
			int colorSpace = info.colorSpace;

			switch (colorSpace) {
			case 1:
				break;

			default:
				// Only colour space 1 is accepted for one-bit expansion.
				throw new IllegalArgumentException(message + colorSpace);
			}

			if (info.whiteIsZero) {
				pixelValues[0] = (byte) 0xff;
				pixelValues[1] = 0;
			} else {
				pixelValues[0] = 0;
				pixelValues[1] = (byte) 0xff;
			}
			expandTable = buildExpandTable();
		}

		protected void copy(TileInfo info) {
			int x = info.x;
			int y = info.y;

			// Source rows are packed at one bit per pixel and rounded up to whole bytes; a width
			// of 10 gives 2 bytes per row.
			int scanline = (info.width + 7) / 8;
			try {
				byte[] imgData = info.getByteData();
				for (int i = 0; i < info.height; i++) {
					int imy = i + y;
					for (int j = 0; j < scanline; j++) {
						int index = (int) imgData[i * scanline + j] & 255;
						int imx = x + j * 8;
						int idx = imy * bounds.tileWidth + imx;
						byte[] tab = expandTable[index];
						// spp stops the eight expanded pixels at the tile's right edge, so the
						// last byte of a row does not spill into the next row.
						int spp = Math.min(imx + 8, bounds.tileWidth);
						for (int k = imx, kk = 0; k < spp; k++, kk++) {
							bdata[idx + kk] = tab[kk];
						}
					}
				}
			} catch (Throwable ex) {
				// errors while copying are ignored
			}
		}

		public void setPixel(int x, int y, int[] sample) {
			int index = y * bounds.tileWidth + x;
			// sample[0] must be 0 or 1, since it indexes the two-entry pixelValues array.
			bdata[index] = pixelValues[(int) sample[0]];
		}

		protected ColorModel createColorModel() {
			byte[] values = new byte[256];
			for (int i = 0; i < values.length; i++) {
				values[i] = (byte) i;
			}
			return new IndexColorModel(8, values.length, values, values, values);
		}

		protected int getScanline() {
			return bounds.tileWidth;
		}
	}

	public static class Indexed extends Gray {

		ColorTable colorTable;

		public Indexed(ColorInfo info, ImageBounds bounds) {
			super(info, bounds);
		}

		protected void create() {
			this.colorTable = info.colorTable;
			bdata = new byte[bounds.tileWidth * bounds.tileHeight * bitsPerSample / 8];
		}

		protected ColorModel createColorModel() {
			int bits = colorTable.getBitsPerSample();
			// The palette size is the table's data size divided by samples per pixel.
			int max = colorTable.getDataSize() / colorTable.getSamplesPerPixel();
			byte[] reds = new byte[max];
			byte[] greens = new byte[max];
			byte[] blues = new byte[max];
			if (bits == 8) {
				for (int i = 0; i < max; i++) {
					reds[i] = (byte) colorTable.getRed(i);
					greens[i] = (byte) colorTable.getGreen(i);
					blues[i] = (byte) colorTable.getBlue(i);
				}
			} else if (bits == 16) {
				for (int i = 0; i < max; i++) {
					// 16-bit entries keep only their high byte; 0xABCD becomes 0xAB.
					reds[i] = (byte) (colorTable.getRed(i) >> 8 & 255);
					greens[i] = (byte) (colorTable.getGreen(i) >> 8 & 255);
					blues[i] = (byte) (colorTable.getBlue(i) >> 8 & 255);
				}
			}

			return new IndexColorModel(colorTable.bits, max, reds, greens, blues);
		}
	}

	public static class IndexedToRGB extends TileToMIS {
		ColorTable colorTable;

		public IndexedToRGB(ColorInfo info, ImageBounds bounds) {
			super(info, bounds);
		}

		protected void create() {
			this.colorTable = info.colorTable;
			idata = new int[bounds.tileWidth * bounds.tileHeight];
		}

		public void setPixel(int x, int y, int[] sample) {
			int index = y * bounds.tileWidth + x;
			int value = sample[0];
			// Each pixel stores the colour table's RGB value for its index, so the image needs no
			// palette.
			int rgb = colorTable.getRGB(value);
			idata[index] = rgb;
		}

		/**
		 * Just return default ColorModel - we are working with ARGB in this
		 * case.
		 */
		protected ColorModel createColorModel() {
			return ColorModel.getRGBdefault();
		}

		protected int getScanline() {
			return bounds.tileWidth;
		}
	}

	public static class RGB extends TileToMIS {
		private static final String[] channelNames = { decode("", 109, 80, 55, 31, 82), decode("", 109, 80, 55, 31, 82),
				decode("", 109, 80, 55, 31, 82), decode("", 109, 80, 55, 31, 82) };

		final boolean hasAlpha;
		final int[] bitsPerSample;
		final int[] masks;

		int redIndex;
		int greenIndex;
		int blueIndex;
		int alphaIndex;

		int redShift; // how far to left shift color to get ARGB
		int greenShift;
		int blueShift;
		int alphaShift;

		public RGB(ColorInfo info, ImageBounds bounds) {
			super(info, bounds);
			this.hasAlpha = info.hasAlpha();
			this.bitsPerSample = info.getBitsPerSample();
			this.masks = info.getMasks();
			// Channel positions are looked up by name in ColorInfo, so the sample order may differ
			// from red, green, blue.
			this.redIndex = info.getColorIndex(channelNames[2]);
			this.greenIndex = info.getColorIndex(channelNames[0]);
			this.blueIndex = info.getColorIndex(channelNames[3]);
			alphaIndex = info.getColorIndex(channelNames[1]);
			if (hasAlpha) {
				alphaShift = countTrailingZeros(masks[alphaIndex]);
			}
			redShift = countTrailingZeros(masks[redIndex]);
			greenShift = countTrailingZeros(masks[greenIndex]);
			blueShift = countTrailingZeros(masks[blueIndex]);
		}

		/**
		 * Gives the bit offset of a mask's lowest set bit; 0x00ff0000 gives 16. The mask must be
		 * non-zero or the loop never ends.
		 */
		int countTrailingZeros(int i) {
			int count = 0;
			while ((i & 1) == 0) {
				i >>= 1;
				count++;
			}
			return count;
		}

		protected void create() {
			idata = new int[bounds.tileWidth * bounds.tileHeight];
		}

		public void setPixel(int x, int y, int[] sample) {
			int index = y * bounds.tileWidth + x;
			int value;
			if (!hasAlpha) {
				// Each sample is shifted to its mask's offset and the results are ORed; a red
				// sample 0x12 with a shift of 16 becomes 0x120000. Samples are not masked, so they
				// must already fit their channel width.
				value = sample[redIndex] << redShift | sample[greenIndex] << greenShift | sample[blueIndex] << blueShift;
				idata[index] = value;
			} else {
				int redSample = sample[redIndex];
				int greenSample = sample[greenIndex];
				int blueSample = sample[blueIndex];
				int alphaSample = sample[alphaIndex];
				value = alphaSample << alphaShift | redSample << redShift | greenSample << greenShift | blueSample << blueShift;
				idata[index] = value;
			}
		}

		protected ColorModel createColorModel() {
			if (hasAlpha)
				return new DirectColorModel(info.bitsPerPixel, masks[redIndex], masks[greenIndex], masks[blueIndex],
						masks[alphaIndex]);
			// Without alpha, the three channel masks and the pixel depth from ColorInfo define the
			// model.
			return new DirectColorModel(info.bitsPerPixel, masks[redIndex], masks[greenIndex], masks[blueIndex]);
		}

		protected int getScanline() {
			return bounds.tileWidth;
		}
	}

	final static boolean isLegacyRuntime() {
		// The property named by strings[1] is checked for the prefix in strings[2].
		String jcv = System.getProperty(strings[1]);
		if (jcv.startsWith(strings[2]))
			return true;
		return false;
	}

	// xors each char with one of five values, chosen by its position
	static String decode(String text, int k0, int k1, int k2, int k3, int k4) {
		char[] cc = text.toCharArray();
		for (int i = 0; i < cc.length; i++) {
			// The key cycles with the character position, so position 7 uses k2, since 7 % 5 = 2.
			int m = i % 5;
			cc[i] ^= m == 0 ? k0 : m == 1 ? k1 : m == 2 ? k2 : m == 3 ? k3 : k4;
		}
		// The decoded text is interned, so equal results share one String instance.
		return new String(cc).intern();
	}
}
