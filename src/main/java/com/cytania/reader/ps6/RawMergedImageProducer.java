/*
 * Reads the merged image of a PSD file, which is the reader's last image index, by replacing
 * readChannels. All channels lie one after another behind a 2-byte value at filePointer, and their
 * ids are simply 0 to channels - 1.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccessInput;

import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Producer of the merged image of a PSD file stored uncompressed: the channels follow each
 * other, each one row after row.
 */
class RawMergedImageProducer extends RawLayerImageProducer {

	RawMergedImageProducer(PSDReader reader, ActionListener listener) throws IOException {
		this(reader, -1, listener);
	}

	RawMergedImageProducer(PSDReader reader, int channel, ActionListener listener) throws IOException {
		super(reader, reader.getImageCount() - 1, channel, listener);
	}

	/** the byte counts of all rows of all channels, null if the data is not compressed */
	protected int[][] readAllRowLengths(RandomAccessInput in, int channels) throws IOException {
		// Uncompressed data has no per-row counts; a subclass returns them so that readChannel
		// unpacks the rows.
		return null;
	}

	protected void readChannels() throws IOException {
		RandomAccessInput in = reader.getInput();
		int channels = reader.fileHeader.channels;
		// The two bytes skipped hold the compression, which this class does not read.
		in.seek(reader.filePointer + 2);
		int[][] rowLengths = readAllRowLengths(in, channels);
		channelIds = new int[channels];
		channelData = new byte[channels][];
		for (int c = 0; c < channels; c++) {
			channelIds[c] = c;
			channelData[c] = readChannel(in, rowLengths == null ? null : rowLengths[c]);
		}
	}
}
