/*
 * Picks out one directory offset by its position: each reported offset bumps the shared counter in
 * count[0]. When the count before that bump equals ifdIndex, it stores the offset in result[0] and
 * returns false. For example, with ifdIndex 2 the third offset is stored.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

class IfdOffsetLocator implements IfdOffsetListener {
	private final int[] ifdCount;
	private final int ifdIndex;
	private final long[] result;

	IfdOffsetLocator(int[] count, int ifdIndex, long[] result) {
		this.ifdCount = count;
		this.ifdIndex = ifdIndex;
		this.result = result;
	}

	public boolean ifdOffsetFound(RandomAccessInput rin, long offset) {
		if (ifdCount[0]++ == ifdIndex) {
			result[0] = offset;
			return false;
		}
		return true;
	}
}
