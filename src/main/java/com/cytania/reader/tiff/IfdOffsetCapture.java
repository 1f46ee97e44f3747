/*
 * Records each reported IFD offset in slot 0 of the caller's array, overwriting earlier ones, and
 * always returns true.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

class IfdOffsetCapture implements IfdOffsetListener
{

	private final long[] offset;

	IfdOffsetCapture(long[] offset)
	{
		this.offset = offset;
	}

	@Override
	public boolean ifdOffsetFound(RandomAccessInput in, long ifdOffset)
	{
		offset[0] = ifdOffset;
		return true;
	}
}
