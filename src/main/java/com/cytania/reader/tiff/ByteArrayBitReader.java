/*
 * Reads bit fields MSB-first from a byte array. Fill order 1 uses bytes as stored, 2 reverses each
 * byte's bits through flipTable, and any other value makes reads throw IOException. Every advance
 * to the next byte goes through incr.
 */
package com.cytania.reader.tiff;

import java.io.EOFException;
import java.io.IOException;

class ByteArrayBitReader extends BitReader
{
	byte data[];

	public ByteArrayBitReader(int fillOrder, byte data[])
	{
		super(fillOrder);
		this.data = data;
	}

	@Override
	protected void moveBack(int number)
	{
		// Whole bytes go back first, then the bits, borrowing a byte when they exceed bitOffset;
		// e.g. bitOffset 2 and 5 bits give diff -3, so bytePos drops by one and bitOffset becomes
		// 5.
		if (number > 8)
		{
			int bytes = number / 8;
			bytePos -= bytes;
			number %= 8;
		}
		int diff = bitOffset - number;
		if (diff < 0)
		{
			bytePos--;
			bitOffset = 8 + diff;
		} else
			bitOffset -= number;
	}

	@Override
	protected int nextLesserThan8Bits(int number) throws IOException
	{
		int last = data.length - 1;
		int pos = bytePos;
		// Past the data it returns 16 instead of reading; a missing next byte reads as 0.
		if (pos >= data.length)
			return 16;
		int first;
		int second;
		if (fillOrder == 1)
		{
			first = data[pos];
			second = pos == last ? 0 : data[pos + 1];
		} else if (fillOrder == 2)
		{
			first = BitTables.flipTable[data[pos] & 0xff];
			second = pos == last ? 0 : BitTables.flipTable[data[pos + 1] & 0xff];
		} else
		{
			throw new IOException(errorMessage);
		}
		int firstBits = 8 - bitOffset;
		int secondBits = number - firstBits;
		int shift = firstBits - number;
		// Example: bitOffset 6 and 4 bits give firstBits 2 and shift -2, so two bits of this byte
		// are joined with two of the next and bitOffset becomes 2.
		if (shift >= 0)
		{
			int bits = (first & BitTables.table1[firstBits]) >>> shift;
			bitOffset += number;
			if (bitOffset == 8)
			{
				bitOffset = 0;
				incr();
			}
			return bits;
		} else
		{
			int bits = ((first & BitTables.table1[firstBits]) << -shift)
					| ((second & BitTables.table2[secondBits]) >>> (8 - secondBits));
			incr();
			bitOffset = secondBits;
			return bits;
		}
	}

	protected void incr() throws IOException
	{
		bytePos++;
	}

	@Override
	protected int nextNBits(int number) throws IOException
	{
		int last = data.length - 1;
		int pos = bytePos;
		// Returns 0 past the data; otherwise the field may span up to three bytes.
		if (pos > last)
			return 0;
		int first;
		int second;
		int third;
		if (fillOrder == 1)
		{
			first = data[pos];
			second = pos == last ? 0 : pos + 1 == last ? data[pos + 1] : data[pos + 1];
			third = pos == last ? 0 : pos + 1 == last ? 0 : data[pos + 2];
		} else if (fillOrder == 2)
		{
			first = BitTables.flipTable[data[pos] & 0xff];
			second = pos == last ? 0 : pos + 1 == last ? BitTables.flipTable[data[pos + 1] & 0xff] : BitTables.flipTable[data[pos + 1] & 0xff];
			third = pos == last ? 0 : pos + 1 == last ? 0 : BitTables.flipTable[data[pos + 2] & 0xff];
		} else
		{
			throw new IOException(errorMessage);
		}
		int firstBits = 8 - bitOffset;
		int secondBits = number - firstBits;
		int thirdBits = 0;
		// Example: bitOffset 5 and 12 bits give firstBits 3 and secondBits 9, split into 8 and
		// thirdBits 1, ending two bytes on at bitOffset 1.
		if (secondBits > 8)
		{
			thirdBits = secondBits - 8;
			secondBits = 8;
		}
		incr();
		int bits = ((first & BitTables.table1[firstBits]) << (number - firstBits));
		int lowBits = ((second & BitTables.table2[secondBits]) >>> (8 - secondBits));
		if (thirdBits != 0)
		{
			lowBits = ((lowBits << thirdBits) | ((third & BitTables.table2[thirdBits]) >>> (8 - thirdBits)));
			incr();
			bitOffset = thirdBits;
			return bits | lowBits;
		}
		if (secondBits == 8)
		{
			bitOffset = 0;
			incr();
		} else
			bitOffset = secondBits;
		return bits | lowBits;
	}


	@Override
	protected int findNextLine() throws IOException, EOFException
	{
		int last = data.length * 8 - 1;
		int limit = last - 12;
		int bits;
		// pos tracks the absolute bit index alongside the reads; once it passes limit the scan
		// throws EOFException.
		int pos = bytePos * 8 + bitOffset;
		while (true)
		{
			if (pos > limit)
			{
				throw new EOFException();
			}
			bits = nextNBits(12);
			pos += 12;
			// shift in single bits until the 12 bit code equals 1
			while (bits != 1 && pos < last)
			{
				// Masking to 11 bits before shifting keeps a 12-bit window that slides one bit per
				// read.
				bits = (bits & 0x7ff) << 1;
				bits |= nextLesserThan8Bits(1) & 1;
				pos++;
			}
			if (bits != 1)
			{
				continue;
			}
			if (previousBit == 1)
			{
				if (pos < last)
				{
					return nextLesserThan8Bits(1);
				} else
				{
					continue;
				}
			} else
			{
				return 1;
			}
		}
	}

	@Override
	protected void skipToByteBoundary() throws IOException
	{
		if (bitOffset != 0)
		{
			incr();
			bitOffset = 0;
		}
	}

	private static final String errorMessage;

	static
	{
		char[] cs = "".toCharArray();
		for (int j = 0; j < cs.length; j++)
			cs[j] = (char) (cs[j] ^ (j % 5 == 0 ? 98 : j % 5 == 1 ? 81 : j % 5 == 2 ? 7 : j % 5 == 3 ? 6 : 1));
		final String s = new String(cs).intern();
		errorMessage = s;
	}
}
