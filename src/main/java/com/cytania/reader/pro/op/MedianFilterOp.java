/*
 * Computes a median over square windows 1 + 2·radius wide, one channel at a time, moving down each
 * tile. Each source-tile column has a 256-bin histogram of the rows held in window. pushRow adds a
 * new row and drops the oldest, so the histograms always count exactly those rows. Along a row,
 * intWindow holds windowSize neighbouring column histograms, findMedian scans them together, and
 * pushColumn slides them one column right. Row buffers move between spareRows and window, and this
 * state stays on the instance from one call to the next.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.Insets;
import com.cytania.java.util.Vector;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class MedianFilterOp extends SingleSourceImageOp {

	final int radius;
	final int windowSize;

	final int[][] histogram;
	int[][] window;
	/**
	 * Pool of row buffers as long as a source-tile row; rows enter window from here and return
	 * here when dropped, so buffers are reused rather than allocated per tile.
	 */
	Vector spareRows = new Vector();

	int medianIndex;

	public MedianFilterOp(TiledImage parent, int radius) {
		super(parent);

		this.radius = radius;
		this.addInsets(new Insets(radius, radius, radius, radius));

		windowSize = 1 + 2 * radius;

		// radius 1 gives 9 samples and index 4; findMedian returns the first value whose running
		// count passes it.
		medianIndex = (windowSize * windowSize) / 2;
		// One 256-bin histogram per column of the source tile, which reaches radius past the tile
		// on each side; a sample outside 0..255 throws in addToHistogram.
		histogram = new int[parent.getImageBounds().tileWidth + 2 * radius][256];

		window = new int[windowSize][];

		for (int i = 0; i < windowSize * 2; i++) {
			int[] row = new int[histogram.length];
			spareRows.add(row);
		}
	}

	@Override
	public TileInfo createTile(TileInfo[] tileInfos, int tx, int ty) {
		TileInfo sourceInfo = tileInfos[0];
		TileInfo targetInfo = createEmptyTile(tx, ty);

		int[][] intWindow = new int[windowSize][];
		int[] sortedList = new int[targetInfo.width];

		for (int channel = 0; channel < sourceInfo.getChannelCount(); channel++) {
			ChannelInfo srcChannel = sourceInfo.getChannel(channel);
			ChannelInfo trgChannel = targetInfo.getChannel(channel);

			// Pushing windowSize rows also removes every row left in window by the previous
			// channel or tile. The histograms then count only rows 0..windowSize-1 of this
			// channel.
			for (int i = 0; i < windowSize; i++) {
				int[] row = (int[]) spareRows.remove(spareRows.size() - 1);
				srcChannel.getRow(i, row);
				pushRow(row);
			}

			for (int y = 0; y < targetInfo.height; y++) {
				int[] row = (int[]) spareRows.remove(spareRows.size() - 1);

				for (int i = 0; i < intWindow.length; i++) {
					intWindow[i] = histogram[i];
				}

				int sx = 0;
				// Example: with radius 1 and tiles 4 wide, rows are 6 long, so i runs 1..4 and
				// writes 4 medians. Column i + 2 enters after each median, except at i = 4, where
				// it would be 6.
				for (int i = radius; i < row.length - radius; i++) {
					sortedList[sx++] = findMedian(intWindow);
					if (i + radius + 1 < row.length) {
						pushColumn(intWindow, histogram[i + radius + 1]);
					}
				}

				trgChannel.setRow(y, sortedList);
				// Row y + windowSize is the one just below the current window; after the last
				// output row the unused buffer goes back to the pool.
				if (y + 1 < targetInfo.height) {
					srcChannel.getRow(y + windowSize, row);
					pushRow(row);
				} else {
					spareRows.add(row);
				}
			}
		}
		return targetInfo;
	}

	/**
	 * Sums the window's columns per value, accumulating across values; returns 0 if the count
	 * never passes medianIndex.
	 */
	private int findMedian(int[][] histogram) {
		int sum = 0;

		for (int v = 0; v < 256; v++) {
			for (int i = 0; i < histogram.length; i++) {
				sum += histogram[i][v];
			}

			if (sum > medianIndex) {
				return v;
			}
		}
		return 0;
	}

	/**
	 * Shifts references only; no histogram is copied.
	 */
	void pushColumn(int[][] hist, int[] newRow) {
		for (int i = 1; i < hist.length; i++) {
			hist[i - 1] = hist[i];
		}
		hist[hist.length - 1] = newRow;
	}

	private void pushRow(int[] row) {
		addToHistogram(row);
		if (window[0] != null) {
			removeFromHistogram(window[0]);
			spareRows.add(window[0]);
		}

		for (int i = 1; i < window.length; i++) {
			window[i - 1] = window[i];
		}
		window[window.length - 1] = row;
	}

	private void removeFromHistogram(int[] row) {
		for (int i = 0; i < row.length; i++) {
			int v = row[i];
			histogram[i][v]--;
		}
	}

	private void addToHistogram(int[] row) {
		for (int i = 0; i < row.length; i++) {
			int v = row[i];
			histogram[i][v]++;
		}
	}
}
