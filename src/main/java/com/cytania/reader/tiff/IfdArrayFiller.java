/*
 * Counts each reported IFD in the shared ifdCounter[0], starting from 1, and for every slot i
 * whose indexes[i] equals that count, seeks reader to the offset and parses directories[i]. E.g.
 * indexes {1, 3} fills directories[0] on the first call and directories[1] on the third, and a
 * repeated index fills each of its slots.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class IfdArrayFiller implements IfdOffsetListener {
	private final RandomAccessInput reader;
	private final int[] indexes;
	private final ImageFileDirectory[] directories;
	private final int byteOrder;
	private final int[] ifdCounter;

	IfdArrayFiller(int[] ifdCounter, int[] indexes, RandomAccessInput reader, ImageFileDirectory[] directories, int byteOrder) {
		this.ifdCounter = ifdCounter;
		this.indexes = indexes;
		this.reader = reader;
		this.directories = directories;
		this.byteOrder = byteOrder;
	}

	public boolean ifdOffsetFound(RandomAccessInput input, long ifdOffset) throws IOException {
		int debug = IFD_Entry.debugLevel;
		ifdCounter[0]++;
		int i = 0;
		boolean contains = false;
		do {
			if (debug == 0) {
				if (i < indexes.length) {
				} else {
					contains = true;
					break;
				}
			}
			if (indexes[i] == ifdCounter[0]) {
				reader.seek(ifdOffset);
				directories[i] = new ImageFileDirectory(reader, byteOrder);
			}
			i++;
		} while (debug == 0);
		return contains;
	}
}
