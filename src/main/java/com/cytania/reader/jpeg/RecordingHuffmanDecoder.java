/*
 * Extends HuffmanDecoder so that, for each decoded block, every bit it reads while saveBits is on
 * is captured into a 512-byte buffer through a BitOutputStream. decodeBlock resets the capture,
 * decodes, flushes and marks the block complete. writeBits then replays the captured bits into
 * another stream, adding a zero byte after each 0xFF as JPEG entropy-coded data requires.
 */
package com.cytania.reader.jpeg;

import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.io.IOException;

class RecordingHuffmanDecoder extends HuffmanDecoder
{

	byte[] buffer = new byte[512];
	ByteArrayOutputStream2 byteBuffer;
	BitOutputStream bitOut;
	int savedBitCount;
	boolean blockComplete;
	boolean saveBits;

	public RecordingHuffmanDecoder()
	{
		byteBuffer = new ByteArrayOutputStream2(buffer);
		bitOut = new BitOutputStream(byteBuffer);
		blockComplete = false;
	}

	public float[][] decodeBlock(float[][] block, int index1, int index2, int lmin_1, int mmin_1)
	{
		byteBuffer.reset();
		savedBitCount = 0;
		blockComplete = false;
		try
		{
			float[][] buf = super.decodeBlock(block, index1, index2, lmin_1, mmin_1);
			bitOut.flush();
			blockComplete = true;
			return buf;
		} catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
		// On an IOException, blockComplete stays false, so a later writeBits throws instead of
		// replaying a partial block.
		return null;
	}

	public boolean isSaveBits()
	{
		return saveBits;
	}

	public void setSaveBits(boolean saving)
	{
		saveBits = saving;
	}

	int readBits(int bits) throws IOException, ScanEndException,
			BadFormatException
	{
		int r = super.readBits(bits);
		if (saveBits)
		{
			savedBitCount += bits;
			bitOut.write(r, bits);
		}
		return r;
	}

	public void writeBits(BitOutputStream destination) throws IOException
	{
		if (saveBits && blockComplete)
		{
			// For example, 21 saved bits give 2 whole bytes and 5 leftover bits.
			int bytes = savedBitCount / 8;
			int bits = savedBitCount % 8;
			for (int n = 0; n < bytes; n++)
			{
				int i = buffer[n] & 0xff;
				destination.write(i, 8);
				// a 0xFF byte is followed by a stuffed zero byte
				if (i == 0xff)
				{
					destination.write(0, 8);
				}
			}
			if (bits > 0)
			{
				destination.write(buffer[bytes], bits);
			}
		} else
		{
			throw new IOException("");
		}
	}
}
