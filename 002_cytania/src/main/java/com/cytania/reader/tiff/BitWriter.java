/*
 * Writes bits MSB-first into a caller's byte array at a bit cursor. Skipping moves past bits and
 * leaves them unchanged, filling sets them to one, and both can run up to the next multiple of
 * alignment bits.
 */
package com.cytania.reader.tiff;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class BitWriter extends BitWriterBase
{
	protected byte buffer[];
	private int alignment;
	protected int lineBitNum;

	public BitWriter(byte buffer[], int alignment)
	{
		this.buffer = buffer;
		this.alignment = alignment;
	}

	public InputStream getInputStream()
	{
		return new ByteArrayInputStream(buffer);
	}

	@Override
	void fillOnes(int number)
	{
		final int end = bitPosition + number;
		int pos = bitPosition >> 3;
		if (pos >= buffer.length)
			return;
		int bit = bitPosition & 7;
		if (bit > 0)
		{
			int mask = 1 << (7 - bit);
			int b = buffer[pos];
			while (mask > 0 && bitPosition < end)
			{
				b |= mask;
				mask >>= 1;
				bitPosition++;
			}
			buffer[pos] = (byte) b;
		}
		pos = bitPosition >> 3;
		do
		{
			// Whole 0xff bytes are written only while at least 8 bits remain; the tail is set one
			// bit at a time.
			if (bitPosition < end - 7)
				buffer[pos++] = (byte) 0xff;
			else
			{
				do
				{
					if (bitPosition < end)
					{
						buffer[bitPosition >> 3] |= 1 << (7 - (bitPosition & 7));
					} else
						break;
					bitPosition++;
				} while (true);
				break;
			}
			bitPosition += 8;
		} while (true);
	}

	@Override
	void skipToBoundary()
	{
		// Example: alignment 8 and bitPosition 13 give diff 5, so 3 bits reach 16; an aligned
		// cursor stays put.
		int diff = bitPosition % alignment;
		if (diff != 0)
			skipBits(alignment - diff);
	}

	@Override
	void fillToBoundary()
	{
		int diff = bitPosition % alignment;
		if (diff != 0)
			fillOnes(alignment - diff);
	}

	@Override
	void skipBits(int number)
	{
		bitPosition += number;
	}

	@Override
	void skipUnits(int number)
	{
		bitPosition += number * alignment;
	}
}
