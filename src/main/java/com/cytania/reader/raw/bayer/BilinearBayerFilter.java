/*
 * Demosaics with bilinear interpolation over a window of three rows, which are the previous, the
 * current and the next input row. For each column, the row parity and the column parity together
 * pick which colour the sensor sampled there. That colour is copied through, and the other two are
 * averaged from either two neighbours in a line or from four neighbours. Results are written into
 * the last output row of the pipeline.
 */
package com.cytania.reader.raw.bayer;

import com.cytania.reader.ImageInfo;

import java.awt.event.ActionListener;

public class BilinearBayerFilter extends BayerFilter {

	public BilinearBayerFilter(int bitDepth, ActionListener listener) {
		// A three-row input window produces one output row.
		super(3, 1, bitDepth, listener);
	}

	public BilinearBayerFilter(ImageInfo info, int bitDepth, ActionListener listener) {
		super(info, 3, 1, bitDepth, listener);
	}

	protected int getXReduction() {
		return 2;
	}

	protected int getYReduction() {
		return 2;
	}

	void interpolateRow(int rowID) {
		int r = 0, g = 1, b = 2;
		// color_offset is 2 * (rowID & 1), and adding x & 1 gives the switch case. For example, an
		// odd row at an odd column gives 2 + 1 = 3.
		int mod = rowID & 1;

		int color_offset = mod << 1;
		int x0, x1;
		// Two columns at each edge are never written, because their neighbours would fall outside
		// the row.
		for (int x = 2; x < width - 2; x++) {
			x0 = x - 1;
			x1 = x + 1;
			if (x0 < 0)
				x0 = 0;
			if (x1 >= width)
				x1 = width - 1;
			if (x0 >= width)
				x0 = width - 1;
			if (x1 < 0)
				x1 = 0;

			char[][][] outputRows = pipeline.outputRows;
			char[] outRow_r = outputRows[outputRows.length - 1][r];
			char[] outRow_g = outputRows[outputRows.length - 1][g];
			char[] outRow_b = outputRows[outputRows.length - 1][b];

			// previous, current and next input row, each with a single channel
			char[][][] inputRows = pipeline.inputRows;

			switch (color_offset + (x & 1)) {
			// At a case 0 site the sample is green, red comes from the pixels to the left and
			// right, and blue comes from the pixels above and below.
			case 0:
				outRow_g[x] = inputRows[1][0][x];
				outRow_b[x] = (char) ((inputRows[0][0][x] + inputRows[2][0][x]) / 2);
				outRow_r[x] = (char) ((inputRows[1][0][x0] + inputRows[1][0][x1]) / 2);

				break;
			// At a case 1 site the sample is red, green is the mean of the four direct neighbours,
			// and blue is the mean of the four diagonal neighbours. The char values are promoted
			// to int, so the four-term sums cannot wrap before the division.
			case 1:
				outRow_g[x] = (char) ((inputRows[1][0][x0] + inputRows[1][0][x1] + inputRows[0][0][x] + inputRows[2][0][x]) / 4);

				outRow_r[x] = inputRows[1][0][x];

				outRow_b[x] = (char) ((inputRows[0][0][x0] + inputRows[0][0][x1] + inputRows[2][0][x0] + inputRows[2][0][x1]) / 4);

				break;
			// A case 2 site mirrors case 1 with red and blue swapped: blue is sampled here and red
			// comes from the diagonals.
			case 2:
				outRow_b[x] = inputRows[1][0][x];
				outRow_g[x] = (char) ((inputRows[1][0][x0] + inputRows[1][0][x1] + inputRows[0][0][x] + inputRows[2][0][x]) / 4);
				outRow_r[x] = (char) ((inputRows[0][0][x0] + inputRows[0][0][x1] + inputRows[2][0][x0] + inputRows[2][0][x1]) / 4);

				break;
			// A case 3 site mirrors case 0: red comes from above and below, and blue comes from
			// the left and right.
			case 3:
				outRow_g[x] = inputRows[1][0][x];

				outRow_r[x] = (char) ((inputRows[0][0][x] + inputRows[2][0][x]) / 2);

				outRow_b[x] = (char) ((inputRows[1][0][x0] + inputRows[1][0][x1]) / 2);

				break;
			default:
			}
		}
	}

	/**
	 * Converts the next row once at least three input rows are buffered
	 * and the row lies inside the image.
	 */
	protected boolean processNextRow(int rowID) {
		// Rows 0 and 1 and any row at or past height are rejected, and false tells the caller that
		// nothing was converted.
		if (rowID <= 1 || rowID >= height)
			return false;
		interpolateRow(rowID);
		return true;
	}
}
