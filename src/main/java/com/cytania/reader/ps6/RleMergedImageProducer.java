/*
 * Merged-image reader that only supplies per-row byte counts, so that the inherited readChannels
 * unpacks PackBits rows.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessInput;

import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Producer of the merged image of a PSD file stored PackBits compressed: the byte counts of
 * all rows of all channels come first, then the rows.
 */
class RleMergedImageProducer extends RawMergedImageProducer {

	RleMergedImageProducer(PSDReader reader, ActionListener listener) throws IOException {
		super(reader, listener);
	}

	RleMergedImageProducer(PSDReader reader, int channel, ActionListener listener) throws IOException {
		super(reader, channel, listener);
	}

	protected int[][] readAllRowLengths(RandomAccessInput in, int channels) throws IOException {
		int[][] lengths = new int[channels][];
		for (int c = 0; c < channels; c++) {
			// All counts, height of them per channel, are read before any row; for example, 3
			// channels of 100 rows take 600 bytes before the data.
			lengths[c] = readRowLengths(in, height);
		}
		return lengths;
	}
}
