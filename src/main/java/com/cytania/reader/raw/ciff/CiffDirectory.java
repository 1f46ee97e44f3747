/*
 * Reads a CIFF directory: the constructor finds the directory offset at the end of the input, then
 * readEntries seeks there and decodes the entry count and one record per entry.
 */
package com.cytania.reader.raw.ciff;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * CRW (CIFF) file directory structure interpretation
 */
class CiffDirectory {

    RandomAccessInput input;
    int byteOrder;
    long directoryPosition;
    int entryCount;
    RecordEntry[] entries;

    CiffDirectory(RandomAccessInput ra, int byteOrder) throws IOException {
        this.input = ra;
        this.byteOrder = byteOrder;
        // The directory offset sits in the final four bytes of the input.
        input.seek(input.length() - 4);
        directoryPosition = input.readInt(byteOrder) & 0x100000019L;
        readEntries();
    }

    void readEntries() throws IOException {
        input.seek(directoryPosition);
        entryCount = input.readShort(byteOrder);
        this.entries = new RecordEntry[entryCount];
        for (int i = 0; i < entries.length; i++) {
            // Java evaluates arguments left to right, so the three shorts are taken in file order.
            entries[i] = new RecordEntry(input.readShort(byteOrder), input.readShort(byteOrder), input.readShort(byteOrder) + 26);
        }
    }
}
