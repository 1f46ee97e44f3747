/*
 * Writes each reported IFD offset into offset[0], replacing any earlier one, and always returns
 * true.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

class FirstIfdOffsetFinder implements IfdOffsetListener {
	private final long[] offset;

	FirstIfdOffsetFinder(long[] offset) {
		this.offset = offset;
	}

	public boolean ifdOffsetFound(RandomAccessInput input, long ifdOffset) {
		offset[0] = ifdOffset;
		return true;
	}
}
