/*
 * Counts calls in count[0] from 0; the call where the old count equals index stores its offset and
 * returns false, e.g. the third call for index 2.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

class IfdIndexFinder implements IfdOffsetListener {
	private final int[] count;
	private final int index;
	private final long[] offset;

	IfdIndexFinder(int[] count, int index, long[] offset) {
		this.count = count;
		this.index = index;
		this.offset = offset;
	}

	public boolean ifdOffsetFound(RandomAccessInput input, long ifdOffset) {
		if ((count[0])++ == index) {
			offset[0] = ifdOffset;
			return false;
		}
		return true;
	}
}
