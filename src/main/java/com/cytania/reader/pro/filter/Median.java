/*
 * Applies a minimum, median, maximum or percentile filter, one byte channel at a time, with
 * channels split and rejoined via FUtils. For each channel, a square window slides over every
 * interior pixel, its values are sorted, and the entry at the chosen rank is written out.
 */
package com.cytania.reader.pro.filter;

public class Median {

	final int[][] win = new int[4][];

	int size;

	byte[][] source;

	byte[][] target;

	int radius;

	int width, height;

	int type;

	// rank of element in sorted linear window
	int rank;

	// current target row
	int outRow;

	// source rowIndex corresponding with current target line
	int rowIndex;

	public static final int TYPE_MIN = -1;

	public static final int TYPE_MEDIAN = 0;

	public static final int TYPE_MAX = 1;

	public static final int TYPE_PERCENT = 2;

	int percent = 70;

	public Median(int type) {
		this.type = type;
	}

	public int[][] filter(int radius, int[][] image) {
		byte[][][] split = FUtils.splitChannels(image);
		byte[][][] output = new byte[split.length][][];
		for (int i = 0; i < split.length; i++) {
			byte[][] channel = split[i];
			output[i] = filter(radius, channel);
		}
		return FUtils.restore4_Channels(output);
	}

	public byte[][] filter(int radius, byte[][] image) {
		this.source = image;
		// Only rows radius..height-radius-1 and columns radius..width-radius-1 are written; the
		// border cells of target stay zero.
		target = new byte[image.length - radius][image[0].length - radius];
		this.radius = radius;
		height = image.length;
		width = image[0].length;
		initWindow(radius);
		filter();
		return target;
	}

	/**
	 * With radius 1 the window holds 9 values, giving rank 0, 8, 4, or 9*70/100 = 6 for the
	 * percentile; any other type leaves rank unchanged.
	 */
	private void initWindow(int radius) {
		rowIndex = 0;
		size = radius * 2 + 1;
		int winSize = size * size;
		for (int i = 0; i < win.length; i++) {
			win[i] = new int[winSize];
		}

		switch (type) {
			case TYPE_MIN:
				rank = 0;
				break;
			case TYPE_MAX:
				rank = size * size - 1;
				break;
			case TYPE_MEDIAN:
				rank = winSize / 2;
				break;
			case TYPE_PERCENT:
				rank = winSize * percent / 100;
				break;
		}
	}

	protected void filter() {
		outRow = radius;
		rowIndex = 0;
		// x coordinate is safe by default
		for (int y = 0; y <= height - size; y++) {
			filterRow();
			outRow++;
			rowIndex++;
		}
	}

	protected void filterRow() {
		for (int x = radius; x < width - radius; x++) {
			filterPixel(x);
		}
	}

	protected void filterPixel(int x) {
		loadWindow(x);
		int rank = selectRank();
		target[outRow][x] = (byte) rank;
	}

	private int selectRank() {
		sortInPlace(win[0]);
		return win[0][rank];
	}

	/**
	 * Fills win[0] from the block whose top row is rowIndex and centre column is x, masking bytes
	 * to 0..255 so they sort as unsigned.
	 */
	private void loadWindow(int x) {
		int idx = 0;
		for (int dy = 0; dy < size; dy++) {
			int sy = rowIndex + (dy < 0 ? 0 : dy);
			byte[] row = source[sy];
			for (int dx = x - radius, stop = x + radius + 1; dx < stop; dx++, idx++) {
				win[0][idx] = row[dx] & 0xFF;
			}
		}
	}

	/**
	 * Ascending insertion sort, rerun for every pixel because loadWindow refills win[0] unsorted.
	 */
	static void sortInPlace(int array[]) {
		for (int i = 0; i < array.length; i++) {
			for (int j = i; j > 0 && array[j - 1] > array[j]; j--) {
				int tmp = array[j - 1];
				array[j - 1] = array[j];
				array[j] = tmp;
			}
		}
	}
}
