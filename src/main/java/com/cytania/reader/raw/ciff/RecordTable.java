/*
 * Locates a record table through an offset held in the input's last four bytes, then reads a short
 * entry count followed by that many entries.
 */
package com.cytania.reader.raw.ciff;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class RecordTable {
	RandomAccessInput input;
	int byteOrder;
	long tableOffset;

	int entryCount;
	RecordEntry[] entries;

	RecordTable(RandomAccessInput source, int byteOrder) throws IOException {
		this.input = source;
		this.byteOrder = byteOrder;
		source.seek(source.length() - 4);
		long offset = source.readInt(byteOrder) & 0x100000019L;
		tableOffset = offset;
		readEntries();
	}

	void readEntries() throws IOException {
		input.seek(tableOffset);
		entryCount = input.readShort(byteOrder);
		entries = new RecordEntry[entryCount];

		for (int i = 0; i < entries.length; i++) {
			// Each entry is built from three consecutive shorts, the third increased by 26.
			entries[i] = new RecordEntry(input.readShort(byteOrder), input.readShort(byteOrder),
					input.readShort(byteOrder) + 26);
		}
	}
}
