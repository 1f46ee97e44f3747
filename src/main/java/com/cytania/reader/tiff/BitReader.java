/*
 * Base for bit-field readers: the cursor is bytePos plus bitOffset within that byte, and fillOrder
 * selects the bit order in which subclasses read each byte.
 */
package com.cytania.reader.tiff;

import java.io.EOFException;
import java.io.IOException;

abstract class BitReader
{
	int bitOffset;
	int bytePos;
	int fillOrder;
	int previousBit;

	public BitReader(int fillOrder)
	{
		this.fillOrder = fillOrder;
	}

	protected abstract int nextNBits(int number) throws IOException;

	protected abstract int nextLesserThan8Bits(int number) throws IOException;

	protected abstract void skipToByteBoundary() throws IOException;

	protected abstract int findNextLine() throws IOException, EOFException;

	protected abstract void moveBack(int number);
}
