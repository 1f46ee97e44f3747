/*
 * Turns one region of a pixel array into per-component sample blocks, using fixed-point lookup
 * tables that the static initializer fills once. The caller must allocate yBlock, cbBlock, crBlock
 * and, for ARGB input, alphaBlock with at least blocksV*8 rows of blocksH*8 columns, then call one
 * load method for the region. The static helpers average sample arrays into short blocks and build
 * a reciprocal quantization table.
 */
package com.cytania.reader.jpeg.enc;

class ColorBlockLoader {

	/**
	 * Each table entry is a weight scaled by 65536 times the channel value, truncated to int, so
	 * adding three entries and shifting right by 16 gives an 8-bit result without floating point
	 * per pixel.
	 */
	static int[] yRed = new int[256];
	static int[] yGreen = new int[256];
	static int[] yBlue = new int[256];

	static int[] cbRed = new int[256];
	static int[] cbGreen = new int[256];
	static int[] cbBlue = new int[256];

	static int[] crRed = new int[256];
	static int[] crGreen = new int[256];
	static int[] crBlue = new int[256];

	static {
		initTables();
	}

	// blocks for different color components
	int[][] yBlock;
	int[][] cbBlock;
	int[][] crBlock;
	int[][] alphaBlock;

	/**
	 * Worked example for r=g=b=255: the entries are 4996919 + 9809883 + 1905259 = 16712061, and
	 * shifting right by 16 gives 255, so the result is 127; black gives -128.
	 */
	static int lumaFromRgb(int r, int g, int b) {
		return ((yRed[r] + yGreen[g] + yBlue[b]) >> 16) - 128;
	}

	/**
	 * Unlike luma, no 128 is subtracted, so gray input gives about 0: at 255 the sum is 256, and
	 * shifting gives 0. For negative sums, >> rounds toward minus infinity.
	 */
	static int chromaBlueFromRgb(int r, int g, int b) {
		return (cbRed[r] + cbGreen[g] + cbBlue[b]) >> 16;
	}

	static int chromaRedFromRgb(int r, int g, int b) {
		return (crRed[r] + crGreen[g] + crBlue[b]) >> 16;
	}

	static void initTables() {
		for (int c = 0; c <= 255; c++) {
			yRed[c] = (int) (19595.764 * c);

			cbRed[c] = (int) (-11058.04464 * c);

			crRed[c] = 32768 * c;
		}

		for (int c = 0; c <= 255; c++) {
			yGreen[c] = (int) (38470.132 * c);

			cbGreen[c] = (int) (-21708.95536 * c);

			crGreen[c] = (int) (-27438.76784 * c);
		}

		for (int c = 0; c <= 255; c++) {
			yBlue[c] = (int) (7471.604 * c);

			cbBlue[c] = 32768 * c;

			crBlue[c] = (int) (-5328.23216 * c);
		}
	}

	void loadPackedPixels(int[] pixels, int hBlock, int vBlock, int blocksH, int blocksV, int off, int scanW) {
		// Moves the offset to the block's top-left pixel. For example, vBlock=2, hBlock=3 and
		// scanW=100 add 1600+24=1624.
		off += (vBlock * 8) * scanW + hBlock * 8;
		for (int row = 0; row < blocksV * 8; row++) {
			for (int col = 0; col < blocksH * 8; col++) {
				// The first index past the array ends the whole method, so the rest of the blocks
				// keep whatever values they held before.
				if (off + col >= pixels.length)
					return;
				int rgb = pixels[off + col];
				int r = (rgb >> 16) & 0xff;
				int g = (rgb >> 8) & 0xff;
				int b = rgb & 0xff;
				yBlock[row][col] = lumaFromRgb(r, g, b);
				cbBlock[row][col] = chromaBlueFromRgb(r, g, b);
				crBlock[row][col] = chromaRedFromRgb(r, g, b);
			}
			off += scanW;
		}
	}

	void loadArgbPixels(int[] pixels, int hBlock, int vBlock, int blocksH, int blocksV, int off, int scanW) {
		off += (vBlock * 8) * scanW + hBlock * 8;
		for (int row = 0; row < blocksV * 8; row++) {
			for (int col = 0; col < blocksH * 8; col++) {
				if (off + col >= pixels.length)
					return;
				int rgb = pixels[off + col];
				// Alpha skips the tables and is stored as its raw 0 to 255 value.
				int a = (rgb >> 24) & 0xff;
				int r = (rgb >> 16) & 0xff;
				int g = (rgb >> 8) & 0xff;
				int b = rgb & 0xff;
				// Colour components go through the colour tables. The alpha block receives the
				// alpha channel.
				yBlock[row][col] = lumaFromRgb(r, g, b);
				cbBlock[row][col] = chromaBlueFromRgb(r, g, b);
				crBlock[row][col] = chromaRedFromRgb(r, g, b);
				alphaBlock[row][col] = a;
			}
			off += scanW;
		}
	}

	void loadGrayPixels(byte[] pixels, int hBlock, int vBlock, int blocksH, int blocksV, int offset, int scanW) {
		offset += (vBlock * 8) * scanW + hBlock * 8;
		for (int row = 0; row < blocksV * 8; row++) {
			for (int col = 0; col < blocksH * 8; col++) {
				if (offset + col >= pixels.length)
					return;
				int gray = pixels[offset + col] & 0xff;

				// Passing the same value for all three channels gives roughly gray-128; Cb and Cr
				// are not written.
				yBlock[row][col] = lumaFromRgb(gray, gray, gray);
			}
			offset += scanW;
		}
	}

	void loadRgbPixels(int[] pixels, int hBlock, int vBlock, int blocksH, int blocksV, int offset, int scanW) {
		offset += (vBlock * 8) * scanW + hBlock * 8;

		for (int row = 0; row < blocksV * 8; row++) {
			for (int col = 0; col < blocksH * 8; col++) {
				int rgb = pixels[offset + col];
				int r = (rgb >> 16) & 0xff;
				int g = (rgb >> 8) & 0xff;
				int b = rgb & 0xff;
				// Stores the raw channels unconverted and not centred. With no range check here,
				// an index past the end throws ArrayIndexOutOfBoundsException.
				yBlock[row][col] = r;
				cbBlock[row][col] = g;
				crBlock[row][col] = b;
			}
			offset += scanW;
		}
	}

	void loadPlanarRaw(byte[][] planes, int hBlock, int vBlock, int blocksH, int blocksV, int offset, int scanW) {
		offset += (vBlock * 8) * scanW + hBlock * 8;

		byte[] r = planes[0];
		byte[] g = planes[1];
		byte[] b = planes[2];
		for (int row = 0; row < blocksV * 8; row++) {
			for (int col = 0; col < blocksH * 8; col++) {
				int test = r[offset + col] & 0xff;
				yBlock[row][col] = test;
				test = g[offset + col] & 0xff;
				cbBlock[row][col] = test;
				test = b[offset + col] & 0xff;
				crBlock[row][col] = test;
			}
			offset += scanW;
		}
	}

	void loadPlanarConverted(byte[][] planes, int hBlock, int vBlock, int blocksH, int blocksV, int offset, int scanW) {
		offset += (vBlock * 8) * scanW + hBlock * 8;

		byte[] pr = planes[0];
		byte[] pg = planes[1];
		byte[] pb = planes[2];
		for (int row = 0; row < blocksV * 8; row++) {
			for (int col = 0; col < blocksH * 8; col++) {
				// Only the red plane's length is checked; the green and blue planes are assumed to
				// be at least as long.
				if (offset + col >= pr.length)
					return;
				int r = pr[offset + col] & 0xff;
				int g = pg[offset + col] & 0xff;
				int b = pb[offset + col] & 0xff;

				yBlock[row][col] = lumaFromRgb(r, g, b);
				cbBlock[row][col] = chromaBlueFromRgb(r, g, b);
				crBlock[row][col] = chromaRedFromRgb(r, g, b);
			}
			offset += scanW;
		}
	}

	/**
	 * Downsamples source by averaging and fills resulting data into
	 * consecutive blocks starting at blocks[idx]
	 * 
	 * @param source
	 *            source samples
	 * @param sourceRows
	 *            horizontal size used to compute the averaging step
	 * @param sourceCols
	 *            vertical size used to compute the averaging step
	 * @param idx
	 *            start index in blocks array
	 * @param blocks
	 *            target blocks
	 * @param blocksH
	 *            number of target blocks horizontally
	 * @param blocksV
	 *            number of target blocks vertically
	 * @return index after last filled block
	 */
	static int downsampleToBlocks(int[][] source, int sourceRows, int sourceCols, short[][][] blocks, int idx,
			int blocksH, int blocksV) {

		// The window height dx comes from sourceCols and blocksV, and the width dy from sourceRows
		// and blocksH; both use integer division.
		int dx = sourceCols / blocksV;
		int dy = sourceRows / blocksH;
		int average = dx * dy;

		int[][] tmp = new int[8 * blocksV][8 * blocksH];
		// average source samples
		for (int color = 0; color < tmp.length; color++) {
			for (int col = 0; col < tmp[color].length; col++) {
				// tmp[r][c] sums source rows r*dx to r*dx+dx-1 and columns c*dy to c*dy+dy-1. With
				// dx=dy=2, tmp[1][3] covers rows 2 to 3 and columns 6 to 7.
				for (int row = 0; row < dx; row++) {
					int rowIdx = color * dx + row;
					for (int col2 = 0; col2 < dy; col2++) {
						int colIdx = col * dy + col2;
						tmp[color][col] += source[rowIdx][colIdx];
					}
				}
				// Integer division truncates toward zero; a zero window (dx or dy of 0) throws
				// ArithmeticException.
				tmp[color][col] /= average;
			}

		}

		// Blocks are filled row by row. With blocksH=2 and blocksV=1, blocks[idx] gets tmp columns
		// 0 to 7 and blocks[idx+1] gets columns 8 to 15.
		for (int bh = 0; bh < blocksV; bh++) {
			int x = bh * 8;
			for (int bv = 0; bv < blocksH; bv++) {
				int y = bv * 8;
				short[][] block = blocks[idx++];
				for (int h = 0; h < block.length; h++) {
					x = bh * 8 + h;
					for (int v = 0; v < block[h].length; v++) {
						y = bv * 8 + v;
						block[h][v] = (short) tmp[x][y];
					}
				}
			}
		}

		// This equals the starting idx plus blocksH*blocksV, so the next call can continue from
		// it.
		return idx;
	}

	/**
	 * Builds a table of reciprocal quantization divisors scaled by the AAN
	 * scale factors, so that quantization can be done by multiplication.
	 * Quantization values are read in zigzag order.
	 */
	static void buildDctScaleTable(int[] quant, float[] dtbl) {

		// i runs in natural row-major order while quant is read at zigzag positions. For i=0 with
		// quant[0]=16, dtbl[0] = 1/(16*8) = 0.0078125.
		int i = 0;
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				dtbl[i] = (float) (1. / (quant[zigzagOrder[i]] * aanScale[row] * aanScale[col] * 8.0));
				i++;
			}
		}
	}

	/**
	 * Entry 0 is 1, and entry k is sqrt(2)*cos(k*pi/16), e.g. k=1 gives 1.387.
	 */
	static double[] aanScale = { 1.0, 1.387039845, 1.306562965, 1.175875602, 1.0, 0.785694958, 0.5411961,
			0.275899379 };

	/**
	 * Maps a natural row-major index to its zigzag index, so natural index 8 (row 1, column 0)
	 * reads quant[2].
	 */
	static int[] zigzagOrder = { 0, 1, 5, 6, 14, 15, 27, 28, 2, 4, 7, 13, 16, 26, 29, 42, 3, 8, 12, 17, 25, 30, 41, 43,
			9, 11, 18, 24, 31, 40, 44, 53, 10, 19, 23, 32, 39, 45, 52, 54, 20, 22, 33, 38, 46, 51, 55, 60, 21, 34, 37,
			47, 50, 56, 59, 61, 35, 36, 48, 49, 57, 58, 62, 63 };

}
