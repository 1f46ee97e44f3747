/*
 * Holds one IPTC dataset's record, dataset number and data bytes, treats entries as equal by
 * record and dataset alone, and writes itself in the tagged dataset layout.
 */
package com.cytania.reader.iptc;

import com.cytania.reader.ps6.ImageResourceBlock;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One IPTC dataset: record number, dataset number and its data.
 */
public class IPTCEntry {

	/** Tag marker that starts every dataset. */
	public static final int TAG_MARKER = 0x1c;

	public final IPTC_Record record;
	public final int dataset;
	public final int length;
	/** data of the dataset */
	public byte[] d;
	/** position of the data in the resource block, -1 if none */
	public final int pos;
	/** the resource block the entry was read from */
	public ImageResourceBlock resourceBlock;

	public IPTCEntry(IPTC_Record record, int dataset, byte[] d, int pos) {
		this.record = record;
		this.dataset = dataset;
		this.d = d;
		// Fixed at construction; assigning a new array to d later leaves length unchanged, while
		// writeEntry always uses d.length.
		this.length = d.length;
		this.pos = pos;
	}

	/**
	 * Entries of the same record and dataset are equal: a collection keeps one of them
	 * unless the dataset is repeatable.
	 */
	public boolean equals(Object o) {
		return o instanceof IPTCEntry && ((IPTCEntry) o).record == record && ((IPTCEntry) o).dataset == dataset;
	}

	public int hashCode() {
		// Uses only what equals compares: record code 2 with dataset 25 gives 537.
		return record.code * 256 + dataset;
	}

	public IPTCEntryMeta getEntryMeta() {
		return IPTCEntryMeta.getEntryMeta(record, dataset);
	}

	public int getRecordNumber() {
		return record.code;
	}

	public int getDataSetNumber() {
		return dataset;
	}

	/**
	 * Writes the dataset: marker, record, dataset, length (extended for more than 32767 bytes) and data.
	 */
	public void writeEntry(OutputStream out) throws IOException {
		out.write(TAG_MARKER);
		out.write(record.code);
		out.write(dataset);
		// Extended length: 0x80 and a count of 4, then the size as four big-endian bytes, so 40000
		// bytes write 80 04 00 00 9C 40, since OutputStream.write keeps only the low eight bits.
		if (d.length > 0x7fff) {
			out.write(0x80);
			out.write(4);
			for (int i = 3; i >= 0; i--) {
				out.write(d.length >> (8 * i));
			}
		} else {
			// Two big-endian bytes: 300 bytes write 01 2C.
			out.write(d.length >> 8);
			out.write(d.length);
		}
		out.write(d);
	}
}
