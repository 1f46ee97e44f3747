/*
 * Holds an image as a grid of MCUs of quantized DCT coefficient blocks, with one DCTChannel per
 * component, and applies edits to it in the coefficient domain. The constructor copies the
 * component specifications, builds the channels and an empty MCU grid, selects the whole image as
 * region of interest, and wraps a baseline frame header in a DecodeHelper. paint reads pixels from
 * a TiledImage and picks a color path by colorSpaceName; each path fills every MCU through the
 * shared CoefficientBuffer and then runs the forward DCT and quantization, except one path that
 * stores values as read. Most other methods forward one operation to every channel, to a list of
 * channel indices, or to the color channels 1..n-1. The 90 and 270 degree rotations also swap
 * width and height and transpose the MCU grid.
 */
package com.cytania.reader.jpeg.enc;

import com.cytania.java.event.EventSource;
import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.jpeg.DecodeHelper;
import com.cytania.reader.jpeg.Frame;
import com.cytania.reader.jpeg.QuantizationTable;
import com.cytania.reader.marker.ComponentSpecification;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOSMarker;
import com.cytania.reader.pro.image.TiledImage;

public class DCTImage extends EventSource {

	int imageWidth, imageHeight;

	/**
	 * Sum of Hi*Vi over all components, which is the number of 8x8 blocks in one MCU. For example,
	 * factors 2x2, 1x1 and 1x1 give 4+1+1=6; this sizes new MCU block arrays.
	 */
	int samplingFactorSum;

	/**
	 * One channel per component, in component order; getMcu and setMcu rely on this order to find
	 * each component's blocks.
	 */
	DCTChannel[] channels;

	/**
	 * Indexed [mcuX][mcuY]; a cell stays null until setMcu stores an array there.
	 */
	McuBlock[][] mcuGrid;

	/**
	 * component count
	 */
	int componentCount;

	/**
	 * Component specifications
	 */
	ComponentSpecification[] componentSpecs;

	/**
	 * Scratch space for one MCU of samples, shared by every paint call on this image; paint
	 * reallocates its four component arrays each time.
	 */
	CoefficientBuffer buffers = new CoefficientBuffer();

	QuantizationTable[] quantTables;

	/** Region of Interest */
	IRectangle roi;

	/**
	 * Chooses the conversion path in paint, which calls equals on it, so it must be non-null
	 * before paint runs.
	 */
	String colorSpaceName;

	public final DecodeHelper decodeHelper;

	/**
	 * Opaque flag read by the decoding loops; stays false.
	 */
	public static boolean breakLoops;

	/**
	 * Passes a null scan header so the full constructor builds a default one.
	 */
	protected DCTImage(int componentCount, int imageWidth, int imageHeight, ComponentSpecification[] componentSpecs, QuantizationTable[] qt) {
		this(componentCount, imageWidth, imageHeight, componentSpecs, qt, null);
	}

	/**
	 * Empty image of the MCUs of a frame.
	 */
	protected DCTImage(SOFMarker sof, DQTMarker dqt) {
		// Width and height are MCU counts from the frame header, and the quantization tables are
		// read from the DQT marker.
		this(sof.getNf(), sof.getMCUsInRow(), sof.getMCUsInColumn(), sof.getCss(), DCT_Utils.readQuantTables(dqt));
	}

	/**
	 * The order of steps matters: componentSpecs must be filled before createChannels reads it,
	 * and the channels must exist before setROI and getMaxV/getMaxH use them. The componentSpecs
	 * argument needs at least componentCount entries.
	 */
	protected DCTImage(int componentCount, int imageWidth, int imageHeight, ComponentSpecification[] componentSpecs, QuantizationTable[] qt, SOSMarker sos) {
		this.componentCount = componentCount;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;

		this.componentSpecs = new ComponentSpecification[componentCount];

		for (int i = 0; i < this.componentSpecs.length; i++) {
			ComponentSpecification from = componentSpecs[i];
			// Each spec is rebuilt from its four fields, so the caller's objects are not stored in
			// this image.
			this.componentSpecs[i] = new ComponentSpecification(from.Ci, from.Hi, from.Vi, from.Tqi);

			samplingFactorSum += (from.Hi * from.Vi);
		}

		// Only the array is new; the table objects themselves are shared with the caller.
		quantTables = new QuantizationTable[qt.length];
		for (int i = 0; i < qt.length; i++) {
			quantTables[i] = qt[i];
		}
		createChannels();

		mcuGrid = new McuBlock[this.imageWidth][this.imageHeight];
		// A null region selects 0,0,imageWidth,imageHeight in MCU units and forwards it to every
		// channel.
		setROI(null);

		// 192 is the JPEG baseline start-of-frame code, with 8-bit precision; height comes before
		// width, in pixels. For example, 10 MCU rows with a largest vertical factor of 2 give 160
		// rows.
		SOFMarker sof = new SOFMarker(192, 8, imageHeight * getMaxV() * 8, imageWidth * getMaxH() * 8, componentCount, componentSpecs);
		// With no scan header given, JpegWriter builds one covering componentCount components.
		if (sos == null) sos = JpegWriter.createSOS(componentCount);
		Frame fr = new Frame(sof);
		fr.putMarker(new DQTMarker(qt));
		fr.putMarker(sos);
		decodeHelper = new DecodeHelper(this, fr, -1);
	}

	/**
	 * Fills every MCU of the grid from the pixels of tm, starting at (x,y). The pixel area read is
	 * imageWidth*maxH by imageHeight*maxV; the loops step by maxH and maxV, so 10 MCUs with maxH 2
	 * read 20 columns, and x runs 0,2,...,18 for MCU columns 0 to 9.
	 */
	public void paint(TiledImage tm, int x, int y) {
		// One 64-entry float table per quantization table, in the same order, so a component's Tqi
		// indexes both arrays.
		float[][] qt = new float[quantTables.length][64];
		for (int i = 0; i < qt.length; i++) {
			CoefficientBuffer.fillQuantization(quantTables[i].getQnt(), qt[i]);
		}
		int maxV = getMaxV();
		int maxH = getMaxH();

		// Each scratch component holds one full MCU of samples: 8*maxV rows by 8*maxH columns.
		buffers.component0 = new int[8 * maxV][8 * maxH];
		buffers.component1 = new int[8 * maxV][8 * maxH];
		buffers.component2 = new int[8 * maxV][8 * maxH];
		buffers.component3 = new int[8 * maxV][8 * maxH];

		int width = imageWidth * maxH;
		int height = imageHeight * maxV;

		DCTImage dctImage = this;
		// colorSpaceName is compared with the four names in turn; the first match does its
		// conversion and returns, and no match leaves the grid untouched.
		if (dctImage.colorSpaceName.equals(COLOR_SPACE_NAMES[3])) {
			int[] pixels = copyPixelsRGB(tm, x, y, width, height);
			transformRgbBlocks(height, width, maxH, maxV, pixels, qt);
			return;
		}

		// This path stores the values as read, with no DCT and no quantization.
		if (colorSpaceName.equals(COLOR_SPACE_NAMES[2])) {
			int[] pixels = copyPixelsRGB(tm, x, y, width, height);
			loadCoefficientBlocks(height, width, maxH, maxV, pixels);
			return;
		}

		if (colorSpaceName.equals(COLOR_SPACE_NAMES[0])) {
			// ColorInfo colorSpace code 4 sets the flag; both branches then do the same work and
			// differ only in the flag passed to transformColorBlocks.
			boolean useYCCK = tm.getColorInfo().colorSpace == 4;
			if (useYCCK) {
				int[] pixels = copyPixelsRGB(tm, x, y, width, height);
				transformColorBlocks(height, width, maxH, maxV, pixels, qt, useYCCK);
				return;
			}
			int[] pixels = copyPixelsRGB(tm, x, y, width, height);
			transformColorBlocks(height, width, maxH, maxV, pixels, qt, useYCCK);
			return;
		}

		if (colorSpaceName.equals(COLOR_SPACE_NAMES[1])) {
			// Only the first sample of each pixel is kept, cut to a byte.
			byte[] pixels = copyPixelsGrey(tm, x, y, width, height);
			transformGreyBlocks(height, width, maxH, maxV, pixels, qt);
		}
	}

	/**
	 * The index order fixes which branch of paint each name selects.
	 */
	private static final String[] COLOR_SPACE_NAMES = { decode(""), decode(""), decode(""), decode("") };

	/**
	 * XOR-decodes an encoded string constant
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 94;
				break;
			case 1:
				key = 12;
				break;
			case 2:
				key = 120;
				break;
			case 3:
				key = 113;
				break;
			default:
				key = 38;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Reads width*height pixels row by row from (x,y) and packs the bands chosen by
	 * ColorInfo.getIndexes(9, ci) into one int, with the first band in the highest bits. For three
	 * 8-bit bands r,g,b the value becomes r, then (r<<8)|g, then (r<<16)|(g<<8)|b. Bands totalling
	 * more than 32 bits lose their top bits.
	 */
	public static int[] copyPixelsRGB(TiledImage tm, int x, int y, int width, int height) {
		ColorInfo ci = tm.getColorInfo();
		int bands = ci.samplesPerPixel;
		int[] pix = new int[bands];
		int[] targetIndices = ColorInfo.getIndexes(9, ci);
		int numBands = targetIndices.length;
		int[] pixels = new int[width * height];

		int index = 0; // output index

		int bps[] = ci.getBitsPerSample();
		for (int py = 0; py < height; py++) {
			for (int px = 0; px < width; px++) {
				tm.getPixel(x + px, y + py, pix);

				int pixel = pix[targetIndices[0]];
				for (int b = 1; b < numBands; b++) {
					// The shift uses the bit width of the band already packed, which leaves room
					// exactly as wide as that band.
					pixel <<= bps[targetIndices[b - 1]];
					pixel |= pix[targetIndices[b]];
				}
				pixels[index++] = pixel;

			}
		}
		return pixels;
	}

	/**
	 * Uses the same packing as copyPixelsRGB, with band selection code 4 instead of 9.
	 */
	public static int[] copyPixelsCMYK(TiledImage tm, int x, int y, int width, int height) {
		ColorInfo ci = tm.getColorInfo();
		int bands = ci.samplesPerPixel;
		int[] pix = new int[bands];
		int[] targetIndices = ColorInfo.getIndexes(4, ci);
		int numBands = targetIndices.length;
		int[] pixels = new int[width * height];

		int index = 0; // output index

		int bps[] = ci.getBitsPerSample();
		for (int py = 0; py < height; py++) {
			for (int px = 0; px < width; px++) {
				tm.getPixel(x + px, y + py, pix);

				int pixel = pix[targetIndices[0]];
				for (int b = 1; b < numBands; b++) {
					pixel <<= bps[targetIndices[b - 1]];
					pixel |= pix[targetIndices[b]];
				}
				pixels[index++] = pixel;

			}
		}
		return pixels;
	}

	/**
	 * Keeps one byte per pixel from the first sample, in row-major order, starting at (x,y).
	 */
	public static byte[] copyPixelsGrey(TiledImage tm, int x, int y, int width, int height) {
		ColorInfo ci = tm.getColorInfo();
		int bands = ci.samplesPerPixel;
		int[] pix = new int[bands];
		byte[] pixels = new byte[width * height];

		int index = 0; // output index

		for (int py = 0; py < height; py++) {
			for (int px = 0; px < width; px++) {
				tm.getPixel(x + px, y + py, pix);
				pixels[index++] = (byte) pix[0];
			}
		}
		return pixels;
	}

	/**
	 * Takes a size in pixels and returns an empty image with the same component specifications and
	 * quantization tables. Width and height are rounded up to a multiple of 8 times the largest
	 * factor and then turned into MCU counts. For example, width 100 with largest H 2 gives a unit
	 * of 16, rounds up to 112, and yields 7 MCUs. Factors below 1 still count as 1 because max
	 * starts at 1.
	 */
	public DCTImage createCompatibleImage(int width, int height) {
		int max[] = { 1, 1 };
		for (int i = 0; i < componentCount; i++) {
			max[0] = Math.max(max[0], componentSpecs[i].Hi);
			max[1] = Math.max(max[1], componentSpecs[i].Vi);
		}
		int maxHi = 8 * max[0];
		int maxVi = 8 * max[1];
		if (width % maxHi != 0) {
			width = (width / maxHi + 1) * maxHi;
		}
		if (height % maxVi != 0) {
			height = (height / maxVi + 1) * maxVi;
		}
		// After the rounding above this division is exact, so the ceiling form gives the same
		// count.
		width = (width + 8 * max[0] - 1) / (8 * max[0]);
		height = (height + 8 * max[1] - 1) / (8 * max[1]);

		return new DCTImage(componentCount, width, height, componentSpecs, quantTables);
	}

	/**
	 * transform color image block by block
	 * 
	 * @param padY
	 *            height + padding
	 * @param padX
	 *            width + padding
	 * @param hf
	 *            Hi
	 * @param vf
	 *            Vi
	 * @param pixels
	 *            input pixels
	 * @param qt
	 *            quantization tables
	 */
	private void transformColorBlocks(int padY, int padX, int hf, int vf, int[] pixels, float[][] qt, boolean ycck) {
		// The color conversion runs once over the whole pixel array, before the MCU loop, with the
		// ycck flag passed through.
		DCT_Utils.rgbToCmyk(pixels, ycck);
		// paint passes maxH and maxV as hf and vf, so x/hf and y/vf are the MCU column and row.
		for (int y = 0; y < padY; y += vf) {
			for (int x = 0; x < padX; x += hf) {
				short[][][] mcu = getMcu(x / hf, y / vf);

				// Unpacks this MCU's pixels into the four scratch components; padX is the row
				// stride of the pixel array.
				buffers.splitConvertedPixels(pixels, x, y, hf, vf, 0, padX);

				// copy the 4 component buffers into one mcu
				int idOffset = CoefficientBuffer.writeComponent(buffers.component0, hf, vf, mcu, 0, componentSpecs[0].Hi, componentSpecs[0].Vi);

				// writeComponent returns the next free block index, so the components are laid out
				// back to back. With factors 2x2, 1x1, 1x1 and 1x1 the components start at blocks
				// 0, 4, 5 and 6.
				idOffset = CoefficientBuffer.writeComponent(buffers.component1, hf, vf, mcu, idOffset, componentSpecs[1].Hi, componentSpecs[1].Vi);

				idOffset = CoefficientBuffer.writeComponent(buffers.component2, hf, vf, mcu, idOffset, componentSpecs[2].Hi, componentSpecs[2].Vi);

				CoefficientBuffer.writeComponent(buffers.component3, hf, vf, mcu, idOffset, componentSpecs[3].Hi, componentSpecs[3].Vi);

				// fdct and quantize each block
				int id = 0;
				// The blocks are visited in the same component order and counts as they were
				// written, so id touches each block once, and each block uses its own component's
				// table Tqi.
				for (int c = 0; c < componentCount; c++) {
					int cnt = componentSpecs[c].Hi * componentSpecs[c].Vi;
					for (int cnt2 = 0; cnt2 < cnt; cnt2++) {
						short[][] out = mcu[id++];
						// Input and output are the same array, so each block is replaced by its
						// quantized coefficients.
						ForwardDct.fdctAndQuantization(out, qt[componentSpecs[c].Tqi], out);
					}
				}
			}
		}
	}

	/**
	 * transform gray image block by block
	 * 
	 * @param padY
	 *            height + padding
	 * @param padX
	 *            width + padding
	 * @param hf
	 *            Hi
	 * @param vf
	 *            Vi
	 * @param pixels
	 *            input pixels
	 * @param qt
	 *            quantization tables
	 */
	private void transformGreyBlocks(int padY, int padX, int hf, int vf, byte[] pixels, float[][] qt) {
		// Same MCU walk as the color path, but with a single component and no color conversion.
		for (int y = 0; y < padY; y += vf) {
			for (int x = 0; x < padX; x += hf) {
				short[][][] mcu = getMcu(x / hf, y / vf);

				buffers.splitPixels(pixels, x, y, hf, vf, 0, padX);

				// copy the single component buffer into one mcu
				CoefficientBuffer.writeComponent(buffers.component0, hf, vf, mcu, 0, componentSpecs[0].Hi, componentSpecs[0].Vi);

				// fdct and quantize each block
				int id = 0;
				// Only component 0's Hi*Vi blocks are transformed.
				int cnt = componentSpecs[0].Hi * componentSpecs[0].Vi;
				for (int cnt2 = 0; cnt2 < cnt; cnt2++) {
					short[][] out = mcu[id++];
					ForwardDct.fdctAndQuantization(out, qt[componentSpecs[0].Tqi], out);
				}
			}
		}
	}

	/**
	 * Same as transformColorBlocks for three components, with no color conversion; splitPixels
	 * unpacks the packed ints directly.
	 */
	private void transformRgbBlocks(int padY, int padX, int hf, int vf, int[] pixels, float[][] qt) {
		for (int y = 0; y < padY; y += vf) {
			for (int x = 0; x < padX; x += hf) {
				short[][][] mcu = getMcu(x / hf, y / vf);

				buffers.splitPixels(pixels, x, y, hf, vf, 0, padX);

				// copy the 3 component buffers into one mcu
				int idOffset = CoefficientBuffer.writeComponent(buffers.component0, hf, vf, mcu, 0, componentSpecs[0].Hi, componentSpecs[0].Vi);

				idOffset = CoefficientBuffer.writeComponent(buffers.component1, hf, vf, mcu, idOffset, componentSpecs[1].Hi, componentSpecs[1].Vi);

				CoefficientBuffer.writeComponent(buffers.component2, hf, vf, mcu, idOffset, componentSpecs[2].Hi, componentSpecs[2].Vi);

				// fdct and quantize each block
				int id = 0;
				for (int c = 0; c < componentCount; c++) {
					int cnt = componentSpecs[c].Hi * componentSpecs[c].Vi;
					for (int cnt2 = 0; cnt2 < cnt; cnt2++) {
						short[][] out = mcu[id++];
						ForwardDct.fdctAndQuantization(out, qt[componentSpecs[c].Tqi], out);
					}
				}
			}
		}
	}

	/**
	 * Loads image data into coefficient blocks without applying DCT.
	 */
	private void loadCoefficientBlocks(int padY, int padX, int hf, int vf, int[] pixels) {
		// Uses copyPixels and writeComponent like the other paths, but takes no quantization
		// tables, so the blocks keep the values as read.
		for (int y = 0; y < padY; y += vf) {
			for (int x = 0; x < padX; x += hf) {
				short[][][] mcu = getMcu(x / hf, y / vf);

				buffers.copyPixels(pixels, x, y, hf, vf, 0, padX);

				// copy the 3 component buffers into one mcu
				int idOffset = CoefficientBuffer.writeComponent(buffers.component0, hf, vf, mcu, 0, componentSpecs[0].Hi, componentSpecs[0].Vi);

				idOffset = CoefficientBuffer.writeComponent(buffers.component1, hf, vf, mcu, idOffset, componentSpecs[1].Hi, componentSpecs[1].Vi);

				CoefficientBuffer.writeComponent(buffers.component2, hf, vf, mcu, idOffset, componentSpecs[2].Hi, componentSpecs[2].Vi);
			}
		}
	}

	/**
	 * Returns the internal array, so changes made through it affect this image.
	 */
	public ComponentSpecification[] getComponentSpecification() {
		return componentSpecs;
	}

	public QuantizationTable[] getQuantizationTables() {
		return quantTables;
	}

	/**
	 * The MCU array comes from the grid, or is new if the cell is empty. Each channel then fills
	 * its own blocks starting at index ci and returns the index after its last block, so the
	 * channel order fixes the block layout.
	 */
	public short[][][] getMcu(int x, int y) {
		short[][][] mcu = getOrCreateMcu(x, y);
		int ci = 0;
		for (int c = 0; c < channels.length; c++) {
			ci = channels[c].getMcu(x, y, mcu, ci);
		}
		return mcu;
	}

	/**
	 * An empty cell yields a fresh array of samplingFactorSum empty block slots for the channels
	 * to fill.
	 */
	private short[][][] getOrCreateMcu(int x, int y) {
		McuBlock mcu = mcuGrid[x][y];
		if (mcu == null) {
			mcu = new McuBlock();
			mcu.blocks = new short[samplingFactorSum][][];
		}
		return mcu.blocks;
	}

	/**
	 * Stores the given array itself in the grid and hands each channel its blocks in component
	 * order, with offsets chained as in getMcu.
	 */
	public void setMcu(int x, int y, short[][][] mcu) {
		mcuGrid[x][y] = new McuBlock();
		mcuGrid[x][y].blocks = mcu;
		int id = 0;
		for (int c = 0; c < channels.length; c++) {
			id = channels[c].setMcu(x, y, mcu, id);
		}
	}

	public int getNf() {
		return componentCount;
	}

	/**
	 * Each channel is sized in MCUs and gets its own component's H and V factors, so
	 * componentSpecs must already be filled.
	 */
	protected void createChannels() {
		channels = new DCTChannel[componentCount];
		for (int i = 0; i < channels.length; i++) {
			channels[i] = new DCTChannel(imageWidth, imageHeight, componentSpecs[i].Hi, componentSpecs[i].Vi);
		}
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	/**
	 * The name is just the index in decimal, such as "2".
	 */
	public String getChannelName(int index) {
		return "" + index;
	}

	/**
	 * Get region of interest
	 * 
	 * @return roi
	 */
	public IRectangle getRoi() {
		return roi;
	}

	/**
	 * Set region of interest; null selects the whole image
	 * 
	 * @param r
	 *            roi
	 */
	public void setROI(IRectangle r) {
		if (r == null) {
			setROI(0, 0, imageWidth, imageHeight);
		} else {
			setROI(r.x, r.y, r.width, r.height);
		}
	}

	/**
	 * Returns true only if every channel has equal horizontal and vertical factors; a 2x1 channel
	 * gives false, and an image with no channels gives true.
	 */
	public boolean canRotate90() {
		boolean result = true;
		for (int i = 0; i < channels.length; i++) {
			DCTChannel c = channels[i];
			if (c.mx != c.my) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Integer division truncates toward the MCU that holds the pixel. With maxH 2, pixel 31 maps
	 * to 31/16 = 1.
	 */
	public int pixelToMcuH(int x) {
		return x / (8 * getMaxH());
	}

	public int pixelToMcuV(int y) {
		return y / (8 * getMaxV());
	}

	/**
	 * Gives the pixel of the MCU's left edge; for example, MCU 3 with maxH 2 starts at pixel 48.
	 */
	public int mcuToPixelH(int x) {
		return x * (8 * getMaxH());
	}

	public int mcuToPixelV(int y) {
		return y * (8 * getMaxV());
	}

	/**
	 * The largest vertical factor over all channels, never less than 1.
	 */
	public int getMaxV() {
		int r = 1;
		for (int c = 0; c < channels.length; c++) {
			DCTChannel channel = channels[c];
			r = Math.max(r, channel.my);
		}
		return r;
	}

	public int getMaxH() {
		int r = 1;
		for (int c = 0; c < channels.length; c++) {
			DCTChannel channel = channels[c];
			r = Math.max(r, channel.mx);
		}
		return r;
	}

	/**
	 * set region of interest
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void setROI(int x, int y, int width, int height) {
		// The region is validated before anything changes, so a rejected region leaves roi and the
		// channels as they were; units are MCUs.
		checkRegion(x, y, width, height);
		roi = new IRectangle(x, y, width, height);
		for (int i = 0; i < channels.length; i++) {
			channels[i].setRoi(x, y, width, height);
		}
	}

	/**
	 * x and y must be non-negative, width and height positive, and the region must fit inside the
	 * image. In a 10-MCU-wide image, x 8 with width 3 ends at 11 and throws
	 * IndexOutOfBoundsException.
	 */
	void checkRegion(int x, int y, int width, int height) {
		if (x < 0 || y < 0) {
			throw new IndexOutOfBoundsException();
		}
		if (width <= 0 || height <= 0) {
			throw new IndexOutOfBoundsException();
		}
		int imWidth = getImageWidth();
		int imHeight = getImageHeight();
		if (x >= imWidth || y >= imHeight) {
			throw new IndexOutOfBoundsException();
		}

		if (x + width > imWidth || y + height > imHeight) {
			throw new IndexOutOfBoundsException();
		}
	}

	public void add(int val) {
		for (int c = 0; c < channels.length; c++) {
			channels[c].add(val);
		}
	}

	public void multiply(double factor) {
		for (int c = 0; c < channels.length; c++) {
			channels[c].multiply(factor);
		}
	}

	public void multiplyAC(double factor) {
		for (int c = 0; c < channels.length; c++) {
			channels[c].multiplyAC(factor);
		}
	}

	public void multiplyDC(double factor) {
		for (int c = 0; c < channels.length; c++) {
			channels[c].multiplyDC(factor);
		}
	}

	/**
	 * Duplicate indices apply the factor more than once to the same channel.
	 */
	public void multiply(int[] indices, double factor) {
		for (int i = 0; i < indices.length; i++) {
			channels[indices[i]].multiply(factor);
		}
	}

	public void multiplyAC(int[] indices, double factor) {
		for (int i = 0; i < indices.length; i++) {
			channels[indices[i]].multiplyAC(factor);
		}
	}

	public void multiplyDC(int[] indices, double factor) {
		for (int i = 0; i < indices.length; i++) {
			channels[indices[i]].multiplyDC(factor);
		}
	}

	/**
	 * Color channels are every channel except channel 0, as given by getColorIndices.
	 */
	public void multiplyColor(double factor) {
		int[] colors = getColorIndices();
		for (int i = 0; i < colors.length; i++) {
			channels[colors[i]].multiply(factor);
		}
	}

	public void multiplyColorAC(double factor) {
		int[] colors = getColorIndices();
		for (int i = 0; i < colors.length; i++) {
			channels[colors[i]].multiplyAC(factor);
		}
	}

	public void multiplyColorDC(double factor) {
		int[] colors = getColorIndices();
		for (int i = 0; i < colors.length; i++) {
			channels[colors[i]].multiplyDC(factor);
		}
	}

	/**
	 * Every channel gets setToBlack, and then channel 0 is shifted by a fixed amount; setToGray
	 * and setToWhite do the same and differ only in that amount.
	 */
	public void setToBlack() {
		for (int c = 0; c < channels.length; c++) {
			channels[c].setToBlack();
		}
		channels[0].add(-21);
	}

	public void setToGray() {
		for (int c = 0; c < channels.length; c++) {
			channels[c].setToBlack();
		}
		channels[0].add(31);
	}

	public void setToWhite() {
		for (int c = 0; c < channels.length; c++) {
			channels[c].setToBlack();
		}
		channels[0].add(63);
	}

	public void setToBlack(int[] indices) {
		for (int i = 0; i < indices.length; i++) {
			channels[indices[i]].setToBlack();
		}
	}

	/**
	 * Channel 0 is left untouched.
	 */
	public void removeColor() {
		int[] colors = getColorIndices();
		for (int i = 0; i < colors.length; i++) {
			channels[colors[i]].setToBlack();
		}
	}

	public void invert() {
		for (int c = 0; c < channels.length; c++) {
			channels[c].invert();
		}
	}

	public void invert(int[] indices) {
		for (int i = 0; i < indices.length; i++) {
			channels[indices[i]].invert();
		}
	}

	public void invertColor() {
		int[] colors = getColorIndices();
		for (int i = 0; i < colors.length; i++) {
			channels[colors[i]].invert();
		}
	}

	/**
	 * mirror each channel in horizontal direction
	 */
	public void horizontaMirror() {
		for (int c = 0; c < channels.length; c++) {
			channels[c].horizontaMirror();
		}
	}

	/**
	 * mirror each channel in vertical direction
	 */
	public void verticalMirror() {
		for (int c = 0; c < channels.length; c++) {
			channels[c].verticalMirror();
		}
	}

	/**
	 * rotate entire image by 90 degree
	 */
	public void rotate90() {
		// The channels rotate first; then width and height swap and the grid is transposed, so
		// cell [i][c] moves to [c][i]. The new grid is allocated after the swap so its size
		// matches the transposed indices.
		for (int i = 0; i < channels.length; i++) {
			channels[i].rotate90();
		}
		int tmp = imageWidth;
		imageWidth = imageHeight;
		imageHeight = tmp;

		McuBlock[][] newMcus = new McuBlock[imageWidth][imageHeight];
		for (int i = 0; i < mcuGrid.length; i++) {
			for (int c = 0; c < mcuGrid[i].length; c++) {
				newMcus[c][i] = mcuGrid[i][c];
			}
		}
		mcuGrid = newMcus;
	}

	/**
	 * Only the channels rotate; the image size and the MCU grid are left as they were.
	 */
	public void rotate90(int maxHi, int maxVi) {
		for (int c = 0; c < channels.length; c++) {
			channels[c].rotate90(maxHi, maxVi);
		}
	}

	/**
	 * rotate entire image by 180 degree
	 */
	public void rotate180() {
		// Only the channels rotate; width, height and the grid stay the same because a half turn
		// keeps the size.
		for (int c = 0; c < channels.length; c++) {
			channels[c].rotate180();
		}
	}

	/**
	 * rotate entire image by 270 degree
	 */
	public void rotate270() {
		// Uses the same swap and grid transposition as rotate90, while the channels do their own
		// 270 degree rotation.
		for (int i = 0; i < channels.length; i++) {
			channels[i].rotate270();
		}

		int tmp = imageWidth;
		imageWidth = imageHeight;
		imageHeight = tmp;

		McuBlock[][] newMcus = new McuBlock[imageWidth][imageHeight];
		for (int i = 0; i < mcuGrid.length; i++) {
			for (int c = 0; c < mcuGrid[i].length; c++) {
				newMcus[c][i] = mcuGrid[i][c];
			}
		}
		mcuGrid = newMcus;
	}

	/**
	 * Only the channels rotate; the image size and the MCU grid are left as they were.
	 */
	public void rotate270(int maxHi, int maxVi) {
		for (int c = 0; c < channels.length; c++) {
			channels[c].rotate270(maxHi, maxVi);
		}
	}

	/**
	 * mirror each channel in diagonal direction from Top left to Bottom Right
	 */
	public void diagonalMirrorTLBR() {
		for (int i = 0; i < channels.length; i++) {
			channels[i].diagonalMirrorTLBR();
		}
	}

	/**
	 * mirror each channel in diagonal direction from Top Right to Bottom Left
	 */
	public void diagonalMirrorTRBL() {
		for (int i = 0; i < channels.length; i++) {
			channels[i].diagonalMirrorTRBL();
		}
	}

	/**
	 * mirror each channel in diagonal direction from Top Left to Bottom Right second way
	 */
	public void diagonalMirrorTLBR2() {
		for (int i = 0; i < channels.length; i++) {
			channels[i].diagonalMirrorTLBR2();
		}
	}

	public void copy(int rx, int ry, double threshold) {
		for (int i = 0; i < channels.length; i++) {
			channels[i].copy(rx, ry, threshold);
		}
	}

	/**
	 * Returns 1 to n-1; three channels give {1,2} and one channel gives an empty array.
	 */
	public int[] getColorIndices() {
		int[] result = new int[channels.length - 1];
		for (int i = 0; i < result.length; i++) {
			result[i] = i + 1;
		}
		return result;
	}

	public void add(int[] indices, int val) {
		for (int i = 0; i < indices.length; i++) {
			channels[indices[i]].add(val);
		}
	}

	public void addColor(int val) {
		int[] colIndices = getColorIndices();
		for (int i = 0; i < colIndices.length; i++) {
			channels[colIndices[i]].add(val);
		}
	}

	/**
	 * The channel at dst is changed and the channel at src is only read; add, sub and combine
	 * below follow the same pattern.
	 */
	public void average(int src, int dst) {
		channels[dst].average(channels[src]);
	}

	public void add(int src, int dst) {
		channels[dst].add(channels[src]);
	}

	public void sub(int src, int dst) {
		channels[dst].sub(channels[src]);
	}

	public void combine(int src, int dst, double threshold) {
		channels[dst].combine(channels[src], threshold);
	}

	public void copyColor(int rx, int ry, double threshold) {
		int[] colIndices = getColorIndices();
		for (int i = 0; i < colIndices.length; i++) {
			channels[colIndices[i]].copy(rx, ry, threshold);
		}
	}

	public void copy(int[] from, int rx, int ry, double threshold) {
		for (int i = 0; i < from.length; i++) {
			channels[from[i]].copy(rx, ry, threshold);
		}
	}

	/**
	 * Only the channel objects swap; componentSpecs and quantTables keep their order, and getMcu
	 * then lays out blocks in the new channel order.
	 */
	public void swapChannels(int i, int j) {
		DCTChannel tmp = channels[i];
		channels[i] = channels[j];
		channels[j] = tmp;
	}

	/**
	 * Builds a new image the size of the ROI in MCUs, with the same specifications and tables, and
	 * copies each channel from the ROI origin. The new MCU grid starts empty.
	 */
	public DCTImage getSubImage() {
		DCTImage result = new DCTImage(componentCount, roi.width, roi.height, componentSpecs, quantTables);

		for (int i = 0; i < channels.length; i++) {
			result.channels[i].copyFromAt(channels[i], roi.x, roi.y);
		}
		return result;
	}

	/**
	 * Writes this image's channels into the argument's channels at (dx,dy); the argument is the
	 * image that changes.
	 */
	public void drawImage(DCTImage src, int dx, int dy) {
		for (int i = 0; i < channels.length; i++) {
			DCTChannel from = channels[i];
			DCTChannel to = src.channels[i];

			to.copyFromAt(from, dx, dy);
		}
	}

	/**
	 * Same direction as drawImage, but sumFromAt merges the values instead of replacing them.
	 */
	public void drawImageAverage(DCTImage src, int dx, int dy) {
		for (int i = 0; i < channels.length; i++) {
			DCTChannel from = channels[i];
			DCTChannel to = src.channels[i];

			to.sumFromAt(from, dx, dy);
		}
	}

	/**
	 * Same direction as drawImage, but each channel is blended with the given alpha.
	 */
	public void drawImageAlpha(DCTImage src, int dx, int dy, float alpha) {
		for (int i = 0; i < channels.length; i++) {
			DCTChannel from = channels[i];
			DCTChannel to = src.channels[i];

			to.blendFromAt(from, dx, dy, alpha);
		}
	}

	public void drawImageAlpha(DCTImage src, int[] indices, int dx, int dy, float alpha) {
		for (int i = 0; i < indices.length; i++) {
			int index = indices[i];
			DCTChannel from = channels[index];
			DCTChannel to = src.channels[index];

			to.blendFromAt(from, dx, dy, alpha);
		}
	}

	/**
	 * Channel 0 of the alpha image masks every channel; the indexed version below uses the alpha
	 * image's channel with the same index.
	 */
	public void drawImageAlpha(DCTImage src, int dx, int dy, DCTImage alpha) {
		for (int i = 0; i < channels.length; i++) {
			DCTChannel from = channels[i];
			DCTChannel to = src.channels[i];

			to.maskFromAt(from, dx, dy, alpha.channels[0]);
		}
	}

	public void drawImageAlpha(DCTImage src, int[] indices, int dx, int dy, DCTImage alpha) {
		for (int i = 0; i < indices.length; i++) {
			int index = indices[i];
			DCTChannel from = channels[index];
			DCTChannel to = src.channels[index];

			to.maskFromAt(from, dx, dy, alpha.channels[index]);
		}
	}

	/**
	 * Requires the same number of components, the same Hi and Vi for each component, and equalsQT
	 * on each of this image's tables at the same index; Ci and Tqi are not compared.
	 */
	public boolean isCompatibleDCTImage(DCTImage img) {
		if (img == null || img.componentSpecs == null) return false;
		if (componentSpecs.length != img.componentSpecs.length) {
			return false;
		}
		for (int i = 0; i < componentSpecs.length; i++) {
			if (componentSpecs[i].Hi  != img.componentSpecs[i].Hi
					|| componentSpecs[i].Vi != img.componentSpecs[i].Vi) {
				return false;
			}
		}
		for (int i = 0; i < quantTables.length; i++) {
			if (!quantTables[i].equalsQT(img.quantTables[i])) return false;
		}
		return true;
	}

	public DCTChannel getChannel(int i) {
		return channels[i];
	}
}
