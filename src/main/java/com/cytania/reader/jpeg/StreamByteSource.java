/*
 * Adapts an InputStream to ByteReader, so read returns the stream's next byte as 0 to 255, or -1
 * at the end of the stream.
 */
package com.cytania.reader.jpeg;

import java.io.IOException;
import java.io.InputStream;

class StreamByteSource implements ByteReader
{

	private HuffmanDecoder decoder;
	InputStream input;

	public StreamByteSource(HuffmanDecoder decoder, InputStream input)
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
