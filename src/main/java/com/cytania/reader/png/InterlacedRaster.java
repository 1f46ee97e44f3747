/*
 * Rebuilds an Adam7-interlaced PNG image one pass at a time into a full-size buffer. The
 * constructor precomputes each pass's filtered row length; readIndexes and readBytes wrap the pass
 * data in a PngUnfilterInputStream and spread each decoded sample over a subRows by subCols block,
 * clipped at the image edge. readIndexes fills one int per pixel and readBytes fills bit-packed
 * rows; both buffers are created on first use and kept, so all passes must go to the same
 * instance.
 */
package com.cytania.reader.png;

import com.cytania.uio.io.BitInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

class InterlacedRaster {

	int width;
	int height;
	int bitDepth;

	int maxBytes;
	int[] passSizes = new int[7];

	int[] intData;
	byte[] byteData;

	public InterlacedRaster(int bitDepth, int width, int height, int maxBytes) {
		this.bitDepth = bitDepth;
		this.height = height;
		this.width = width;
		this.maxBytes = maxBytes;
		// row size in bytes of each interlace pass, plus one byte
		passSizes[0] = ((((width + 7) / 8 * bitDepth) + 7) / 8) + 1;
		passSizes[1] = ((((width + 3) / 8 * bitDepth) + 7) / 8) + 1;
		passSizes[2] = ((((width + 3) / 4 * bitDepth) + 7) / 8) + 1;
		passSizes[3] = ((((width + 1) / 4 * bitDepth) + 7) / 8) + 1;
		passSizes[4] = ((((width + 1) / 2 * bitDepth) + 7) / 8) + 1;
		passSizes[5] = ((((width / 2 * bitDepth) + 7) / 8) + 1);
		passSizes[6] = ((((width * bitDepth) + 7) / 8) + 1);

		// the last pass is limited to maxBytes
		if (passSizes[6] > maxBytes) {
			passSizes[6] = maxBytes;
		}
	}

	/** lazily creates the int pixel buffer */
	protected int[] getIData() {
		if (intData == null) {
			intData = new int[pixelCount()];
		}
		return intData;
	}

	/** lazily creates the byte pixel buffer */
	protected byte[] getBData() {
		if (byteData == null) {
			byteData = new byte[pixelCount()];
		}
		return byteData;
	}

	private int pixelCount() {
		// The product is formed in long so overflow is caught: 50000 by 50000 is 2.5 billion,
		// above Integer.MAX_VALUE, and throws instead of wrapping.
		long count = (long) width * height;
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

	PngUnfilterInputStream rowStream;
	
	/**
	 * Read the given image data into an internal buffer.
	 */
	int[] readIndexes(InputStream inp, PixelReader reader, int pass) throws IOException {
		// rowStream is replaced on each call. Exceptions while decoding are printed and swallowed,
		// so the caller gets the buffer as far as it was filled.
		rowStream = new PngUnfilterInputStream(inp, bitDepth, passSizes[pass]);
		try {
			decodeIntPass(getIData(), reader, rowStream, pass);
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}

		return intData;
	}

	/**
	 * Read the given image data into an internal buffer.
	 */
	byte[] readBytes(InputStream inp, PixelReader reader, int pass) throws IOException {
		// This row length comes from subCols and has no extra filter byte, unlike passSizes.
		int passSize = (((width + subCols[pass] - 1) / subCols[pass] * bitDepth) + 7) / 8;
		rowStream = new PngUnfilterInputStream(inp, bitDepth, passSize);
		try {
			decodeBytePass(getBData(), reader, rowStream, pass);
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}

		return byteData;
	}

	/**
	 * Adam7 first row and first column of each of the seven passes.
	 */
	static final int[] rowStart = { 0, 0, 4, 0, 2, 0, 1 };
	static final int[] colStart = { 0, 4, 0, 2, 0, 1, 0 };
	static final int[] rowStep = {};
	static final int[] colStep = {};
	static final int[] subRows = {};
	static final int[] subCols = {};

	static final int[] rowStartAlt = { 0, 0, 4, 0, 2, 0, 1 };
	static final int[] colStartAlt = { 0, 4, 0, 2, 0, 1, 0 };
	static final int[] rowStepAlt = {};
	static final int[] colStepAlt = {};
	static final int[] subRowsAlt = {};
	static final int[] subColsAlt = {};

	static final int[] unusedPassTable = {};

	private void decodeIntPass(int[] data, PixelReader reader, PngUnfilterInputStream rowStream, int pass)
			throws IOException {

		for (int y = rowStart[pass]; y < height; y += rowStep[pass]) {
			for (int b = colStart[pass]; b < width;) {
				int val = reader.readPixel(rowStream);
				for (int k = 0; k < subRows[pass]; k++) {
					int row = y + k;
					int rowOff = row * width;
					if (row < height) {
						for (int l = 0; l < subCols[pass]; l++) {
							int col = b + l;
							if (col < width) {
								data[rowOff + col] = val;
							}
						}
					}
				}
				
				b += colStep[pass];
			}
			// The reader is reset after every row, since each PNG scanline starts on a fresh byte.
			reader.reset();
		}
	}

	private void decodeBytePass(byte[] data, PixelReader reader, PngUnfilterInputStream inp, int pass)
			throws IOException {

		// Sample width comes from the color model, not the bitDepth field, so a 16-bit gray image
		// is written at the gray model's 8 bits.
		int bitDepth = reader.getColorModel().getPixelSize();
		// number of pixels in a line of this pass
		int passWidth = (width + subCols[pass] - 1) / subCols[pass];
		// number of bits in a full output row
		int passSize = width * bitDepth;
		// buffer for one line of this pass
		byte[] sample = new byte[width];

		ByteArrayBitOutputStream bitos = new ByteArrayBitOutputStream(data);
		bitos.setBitsToWrite(bitDepth);

		for (int y = rowStart[pass]; y < height; y += rowStep[pass]) {
			// Offsets are in bits: with bitDepth 2 and width 10 a row is 20 bits, so row 3 starts
			// at bit 60, byte 7 bit 4.
			int rowOff = y * passSize;
			bitos.seek(rowOff / 8, rowOff % 8);
			int b = colStart[pass];
			// expand is false so the row stays packed at bitDepth bits for bitin to read back
			// sample by sample.
			reader.readLine(inp, sample, passWidth, false);

			ByteArrayInputStream bytein = new ByteArrayInputStream(sample);
			BitInputStream bitin = new BitInputStream(bytein);
			bitin.setBitsToRead(bitDepth);

			while (b < width) {
				int val = bitin.read();
				for (int k = 0; k < subRows[pass]; k++) {
					int row = y + k;
					if (row < height) {
						rowOff = row * passSize;
						bitos.seek(rowOff / 8, rowOff % 8);
						for (int l = 0; l < subCols[pass]; l++) {
							int col = b + l;
							if (col < width) {
								bitos.write(val, bitDepth);
							}
						}
					}
				}
				b += colStep[pass];

			}
		}
	}
}
