/*
 * Rebuilds a full-size image from the passes of an interlaced PNG. initArrays picks per-pass
 * tables of start row and column, step and block size by interlace type. Each decode* call wraps
 * the shared inflated stream in a new PngType0FilterInputStream, reads that pass's reduced rows,
 * and writes every pixel into a block at its position, clipped at the image edges. Output buffers
 * are allocated on first use and kept across passes, so early passes give a coarse image that
 * later ones overwrite in finer detail; calls must come in pass order because they consume one
 * stream.
 */
package com.cytania.reader.png;

import com.cytania.java.util.Debug;
import com.cytania.reader.pro.decoder.Separator;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.IOutils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Deinterlaces PNG images.
 */
class PngInterlaceDecoder {
	int width;
	int height;
	int bitsPerPixel;
	int channelCount;
	int rowLimit;
	int[] passRowBytes = new int[7];

	int[] intData;
	byte[] byteData;
	byte[][] channelData;

	PngType0FilterInputStream filterStream;

	protected int[] startRow;
	protected int[] startCol;
	protected int[] rowIncrement;
	protected int[] colIncrement;
	protected int[] blockHeight;
	protected int[] blockWidth;

	int[] channelBits;

	/**
	 * bitsPerPixel is the sum of channelBits, which must have at least one entry; {8, 8, 8} gives
	 * 24.
	 */
	public PngInterlaceDecoder(int[] channelBits, int width, int height, int channelCount, int maxRowSize, int interlaceType) {

		this.channelBits = channelBits;

		int d = channelBits[0];
		for (int i = 1; i < channelBits.length; i++) {
			d += channelBits[i];
		}

		bitsPerPixel = d;
		this.channelCount = channelCount;

		this.height = height;
		this.width = width;
		this.rowLimit = maxRowSize;

		initArrays(interlaceType);

		// Bytes per pass row plus one filter-type byte, from the number of pixels Adam7 puts in
		// that pass. At width 10 and 24 bits, pass 0 has 2 pixels, 48 bits, 6 bytes, so 7; pass 6
		// gives 31.
		passRowBytes[0] = (((width + 7) / 8) * bitsPerPixel + 7) / 8 + 1;
		passRowBytes[1] = (((width + 3) / 8) * bitsPerPixel + 7) / 8 + 1;
		passRowBytes[2] = (((width + 3) / 4) * bitsPerPixel + 7) / 8 + 1;
		passRowBytes[3] = (((width + 1) / 4) * bitsPerPixel + 7) / 8 + 1;
		passRowBytes[4] = (((width + 1) / 2) * bitsPerPixel + 7) / 8 + 1;
		passRowBytes[5] = (((width + 0) / 2) * bitsPerPixel + 7) / 8 + 1;
		passRowBytes[6] = (((width + 0) / 1) * bitsPerPixel + 7) / 8 + 1;

		// The full-resolution pass never exceeds maxRowSize.
		if (passRowBytes[6] > rowLimit) {
			passRowBytes[6] = rowLimit;
		}
	}

	/**
	 * Types 7, 1, 3 and 5 select their tables; any other value leaves them null.
	 */
	protected void initArrays(int interlaceType) {
		switch (interlaceType) {
		case 7:
			startRow = ADAM7_START_ROW;
			startCol = ADAM7_START_COL;
			rowIncrement = ADAM7_ROW_INCREMENT;
			colIncrement = ADAM7_COL_INCREMENT;
			blockHeight = ADAM7_BLOCK_HEIGHT;
			blockWidth = ADAM7_BLOCK_WIDTH;
			break;

		case 1:
			startRow = NO_INTERLACE_START_ROW;
			startCol = NO_INTERLACE_START_COL;
			rowIncrement = NO_INTERLACE_ROW_INCREMENT;
			colIncrement = NO_INTERLACE_COL_INCREMENT;
			blockHeight = NO_INTERLACE_BLOCK_HEIGHT;
			blockWidth = NO_INTERLACE_BLOCK_WIDTH;
			break;
		case 3:
			startRow = PASS3_START_ROW;
			startCol = PASS3_START_COL;
			rowIncrement = PASS3_ROW_INCREMENT;
			colIncrement = PASS3_COL_INCREMENT;
			blockHeight = PASS3_BLOCK_HEIGHT;
			blockWidth = PASS3_BLOCK_WIDTH;
			break;
		case 5:
			startRow = PASS5_START_ROW;
			startCol = PASS5_START_COL;
			rowIncrement = PASS5_ROW_INCREMENT;
			colIncrement = PASS5_COL_INCREMENT;
			blockHeight = PASS5_BLOCK_HEIGHT;
			blockWidth = PASS5_BLOCK_WIDTH;
			break;
		}
	}

	/**
	 * Allocated on the first call and returned again for later passes, so each pass overwrites
	 * only the pixels its blocks cover.
	 */
	protected int[] getIData() {
		if (intData == null) {
			intData = new int[pixelCount()];
		}
		return intData;
	}

	protected byte[] getBData() {
		if (byteData == null) {
			byteData = new byte[pixelCount()];
		}
		return byteData;
	}

	protected byte[][] getBData2() {
		if (channelData == null) {
			channelData = new byte[channelCount][pixelCount()];
		}
		return channelData;
	}

	private int pixelCount() {
		// Multiplying as long catches overflow: 50000 by 50000 is 2.5 billion, above
		// Integer.MAX_VALUE, so it throws instead of wrapping.
		long count = (long) width * (long) height;
		if (width < 0 || height < 0 || count > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("Invalid image size: " + width + "x" + height);
		}
		return (int) count;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	int[] decodeInts(InputStream data, LineReader dec, int pass) throws IOException {
		int rowBytes = passRowBytes[pass];
		filterStream = new PngType0FilterInputStream(data, bitsPerPixel, rowBytes);
		// Any failure while filling is printed and swallowed. The buffer is returned as far as it
		// was filled, or null if the first allocation was rejected.
		try {
			fillInts(dec, filterStream, pass);
		} catch (Exception e) {
			Debug.print(e);
		}
		return intData;
	}

	byte[] decodeBytes(InputStream data, LineReader dec, int pass) throws IOException {
		int w = width;
		int bw = blockWidth[pass];
		// Unfiltered bytes for the pass's columns: width 10, block width 2 and 24 bits give 5
		// columns, 120 bits, 15 bytes.
		int rowBytes = ((((w + bw - 1) / bw) * bitsPerPixel + 7) / 8);
		filterStream = new PngType0FilterInputStream(data, bitsPerPixel, rowBytes);
		try {
			fillBytes(dec, filterStream, pass);
		} catch (Exception e) {
			Debug.print(e);
		}
		return byteData;
	}

	byte[][] decodeChannels(InputStream data, LineReader dec, int pass) throws IOException {
		int w = width;
		int bw = blockWidth[pass];
		int rowBytes = ((((w + bw - 1) / bw) * bitsPerPixel + 7) / 8);
		filterStream = new PngType0FilterInputStream(data, bitsPerPixel, rowBytes);
		try {
			fillChannels(dec, filterStream, pass);
		} catch (Exception e) {
			Debug.print(e);
		}
		return channelData;
	}

	/**
	 * Reads raw pass rows and splits them into channels with Separator instead of going through a
	 * LineReader.
	 */
	byte[][] decodeChannelRows(InputStream data, int pass) throws IOException {
		int w = width;
		int bw = blockWidth[pass];
		int rowBytes = ((((w + bw - 1) / bw) * bitsPerPixel + 7) / 8);
		filterStream = new PngType0FilterInputStream(data, bitsPerPixel, rowBytes);
		try {
			fillSeparatedChannels(channelBits, filterStream, pass);
		} catch (Exception e) {
			Debug.error(e);
		}
		return channelData;
	}

	private void fillInts(LineReader dec, PngType0FilterInputStream data, int pass) throws IOException {
		int[] ints = getIData();
		// Reads one pixel per pass position and copies it into a blockWidth by blockHeight area.
		// With the three-pass tables, pass 0 puts the pixel at column 4, row 2 into columns 4 to 5
		// of rows 2 to 3.
		for (int row = startRow[pass]; row < height; row += rowIncrement[pass]) {
			for (int col = startCol[pass]; col < width; col += colIncrement[pass]) {
				int pixel = dec.readPixel(data);
				for (int yBlock = 0; yBlock < blockHeight[pass]; yBlock++) {
					int ypos = row + yBlock;
					if (ypos >= height) {
						break;
					}
					int offs = ypos * width;
					for (int xBlock = 0; xBlock < blockWidth[pass]; xBlock++) {
						int xpos = col + xBlock;
						if (xpos >= width) {
							break;
						}
						ints[offs + xpos] = pixel;
					}
				}
			}

			// the reader is reset once the row is complete
			dec.reset();
		}
	}

	private void fillBytes(LineReader dec, PngType0FilterInputStream data, int pass) throws IOException {
		byte[] bytes = getBData();
		int row = startRow[pass];

		int ps = dec.getColorModel().getPixelSize();
		int bw = blockWidth[pass];
		int cols = (width + bw - 1) / bw;
		// stride and offset count bits, not bytes: width 10 at 4 bits per pixel gives a 40-bit
		// stride, so row 3 starts at bit 120, which is byte 15, bit 0.
		int stride = width * ps;

		ByteArrayBitOutputStream bitst = new ByteArrayBitOutputStream(bytes);
		bitst.setBitsToWrite(ps);

		byte[] buffer = new byte[width];
		for (; row < height; row += rowIncrement[pass]) {

			int offset = row * stride;
			bitst.seek(offset / 8, offset % 8);
			// buffer holds one pass row of cols pixels before it is unpacked ps bits at a time.
			dec.readLine(data, buffer, cols, false);
			BitInputStream bitsr = new BitInputStream(new ByteArrayInputStream(buffer));
			bitsr.setBitsToRead(ps);
			writePixelBits(pass, bitsr, row, stride, bitst, ps);
		}
	}

	void fillChannels(LineReader dec, PngType0FilterInputStream data, int pass) throws IOException {
		byte[][] chans = getBData2();
		int row = startRow[pass];
		int ps = dec.getColorModel().getPixelSize();
		int bw = blockWidth[pass];
		int cols = (width + bw - 1) / bw;
		int stride = width * ps;

		// One bit writer per channel array, all using the same pixel size and row positions.
		ByteArrayBitOutputStream[] bitst = new ByteArrayBitOutputStream[chans.length];
		int ii = 0;
		while (true) {
			if (ii < bitst.length) {
				bitst[ii] = new ByteArrayBitOutputStream(chans[ii]);
				bitst[ii].setBitsToWrite(ps);
				++ii;
			} else {
				break;
			}
		}

		while (true) {
			if (row < height) {
				int offset = row * stride;
				ii = 0;
				while (true) {
					if (ii < bitst.length) {
						bitst[ii].seek(offset / 8, offset % 8);
						++ii;
					} else {
						break;
					}
				}
				// readLine returns one array per channel for this pass row, and each is unpacked
				// into its own channel buffer.
				byte[][] chanRows = dec.readLine(data, cols);
				ii = 0;
				while (true) {
					if (ii < bitst.length) {
						BitInputStream bitsr = new BitInputStream(new ByteArrayInputStream(chanRows[ii]));
						bitsr.setBitsToRead(ps);
						writePixelBits(pass, bitsr, row, stride, bitst[ii], ps);
						ii++;
					} else {
						break;
					}
				}
				row += rowIncrement[pass];
			} else {
				break;
			}
		}
	}

	/**
	 * Text placed around the bit count in the exception thrown by fillSeparatedChannels.
	 */
	private static final String[] messageParts = { unscramble(""), unscramble("") };

	/** Restores a string stored XOR-scrambled in the class file. */
	private static String unscramble(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 64;
				break;
			case 2:
				key = 72;
				break;
			case 3:
				key = 52;
				break;
			default:
				key = 113;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	void fillSeparatedChannels(int[] channelBits, InputStream data, int pass) throws IOException {
		byte[][] chans = getBData2();
		int row = startRow[pass];
		int bpp = channelBits[0];
		int ii = 1;
		while (true) {
			if (ii < channelBits.length) {
				bpp += channelBits[ii];
				++ii;
			} else {
				break;
			}
		}

		int cols = (width + blockWidth[pass] - 1) / blockWidth[pass];
		int stride = width * bpp;
		// Bytes of one pass row: 5 columns at 24 bits give 15.
		int nbytes = (cols * bpp + 7) / 8;
		int offset = 0;

		ByteArrayBitOutputStream[] bitst = new ByteArrayBitOutputStream[chans.length];
		ii = 0;
		while (true) {
			if (ii < bitst.length) {
				bitst[ii] = new ByteArrayBitOutputStream(chans[ii]);
				bitst[ii].setBitsToWrite(bpp);
				++ii;
			} else {
				break;
			}
		}
		while (true) {
			if (row < height) {
				offset = row * stride;
				ii = 0;
				while (true) {
					if (ii < bitst.length) {
						bitst[ii].seek(offset / 8, offset % 8);
						++ii;
					} else {
						break;
					}
				}
				byte[] bytes = new byte[nbytes];
				IOutils.readFully(data, bytes);

				Object[] separated = Separator.separateChannels(channelBits, bytes, true);
				// The check runs only after the row has been read and separated; a first channel
				// wider than 8 bits throws with the summed bit count.
				if (!(channelBits[0] < 9))
					throw new RuntimeException(messageParts[0] + bpp + messageParts[1]);
				// chans now names the separated row arrays, while the writers still target the
				// buffers from getBData2.
				chans = new byte[channelBits.length][];
				ii = 0;
				while (true) {
					if (ii < chans.length) {
						chans[ii] = (byte[]) separated[ii];
						++ii;
					} else {
						break;
					}
				}

				ii = 0;
				while (true) {
					if (ii < bitst.length) {
						BitInputStream bitsr = new BitInputStream(new ByteArrayInputStream(chans[ii]));
						bitsr.setBitsToRead(bpp);
						writePixelBits(pass, bitsr, row, stride, bitst[ii], bpp);
						ii++;
					} else {
						break;
					}
				}
				row += rowIncrement[pass];
			} else {
				break;
			}
		}
	}

	/**
	 * For each pass column, reads one ps-bit value and writes it into every block cell inside the
	 * image, skipping cells past the right or bottom edge.
	 */
	private void writePixelBits(int pass, BitInputStream bitsr, int row, int stride, ByteArrayBitOutputStream bitst, int ps) throws IOException {
		int col = startCol[pass];
		for (; col < width; col += colIncrement[pass]) {
			int pixel = bitsr.read();
			for (int yBlock = 0; yBlock < blockHeight[pass]; yBlock++) {
				int ypos = row + yBlock;
				if (ypos < height) {
					int offs = ypos * stride;
					bitst.seek(offs / 8, offs % 8);
					for (int xBlock = 0; xBlock < blockWidth[pass]; xBlock++) {
						int xpos = col + xBlock;
						if (xpos < width) {
							bitst.write(pixel, ps);

						}
					}
				}
			}
		}
	}

	/**
	 * Start rows and columns for the seven passes; pass 1 begins at column 4 and pass 6 at row 1.
	 */
	static final int[] ADAM7_START_ROW = new int[] { 0, 0, 4, 0, 2, 0, 1 };
	static final int[] ADAM7_START_COL = new int[] { 0, 4, 0, 2, 0, 1, 0 };
	static final int[] ADAM7_ROW_INCREMENT = new int[] {};
	static final int[] ADAM7_COL_INCREMENT = new int[] {};
	static final int[] ADAM7_BLOCK_HEIGHT = new int[] {};
	static final int[] ADAM7_BLOCK_WIDTH = new int[] {};

	/**
	 * A single pass starting at the origin with step and block size 1, which is plain row-major
	 * order.
	 */
	static final int[] NO_INTERLACE_START_ROW = new int[1];
	static final int[] NO_INTERLACE_START_COL = new int[1];
	static final int[] NO_INTERLACE_ROW_INCREMENT = new int[] { 1 };
	static final int[] NO_INTERLACE_COL_INCREMENT = new int[] { 1 };
	static final int[] NO_INTERLACE_BLOCK_HEIGHT = new int[] { 1 };
	static final int[] NO_INTERLACE_BLOCK_WIDTH = new int[] { 1 };

	/**
	 * Three passes: pass 0 takes even rows and columns as 2 by 2 blocks, pass 1 takes odd columns
	 * of even rows as blocks 2 high and 1 wide, and pass 2 takes every column of odd rows.
	 */
	static final int[] PASS3_START_ROW = new int[] { 0, 0, 1 };
	static final int[] PASS3_START_COL = new int[] { 0, 1, 0 };
	static final int[] PASS3_ROW_INCREMENT = new int[] { 2, 2, 2 };
	static final int[] PASS3_COL_INCREMENT = new int[] { 2, 2, 1 };
	static final int[] PASS3_BLOCK_HEIGHT = new int[] { 2, 2, 1 };
	static final int[] PASS3_BLOCK_WIDTH = new int[] { 2, 1, 1 };

	static final int[] PASS5_START_ROW = new int[] { 0, 0, 2, 0, 1 };
	static final int[] PASS5_START_COL = new int[] { 0, 2, 0, 1, 0 };
	static final int[] PASS5_ROW_INCREMENT = new int[] {};
	static final int[] PASS5_COL_INCREMENT = new int[] {};
	static final int[] PASS5_BLOCK_HEIGHT = new int[] {};
	static final int[] PASS5_BLOCK_WIDTH = new int[] {};
}
