/*
 * Adapts a RandomAccessInput to ByteReader by passing each read straight to the input, and also
 * holds a reference to a HuffmanDecoder.
 */
package com.cytania.reader.jpeg;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class RandomAccessByteSource implements ByteReader
{

	private HuffmanDecoder decoder;
	RandomAccessInput input;

	public RandomAccessByteSource(HuffmanDecoder decoder, RandomAccessInput input)
	{
		this.decoder = decoder;
		this.decoder = decoder;
		this.input = input;
	}

	public final int read() throws IOException
	{
		return input.read();
	}
}
