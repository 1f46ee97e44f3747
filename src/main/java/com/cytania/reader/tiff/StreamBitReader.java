/*
 * Bit reader over an InputStream through a fixed buffer; limit marks the end of the bytes read so
 * far, and incr refills once the cursor moves to or past it.
 */
package com.cytania.reader.tiff;

import java.io.IOException;
import java.io.InputStream;

class StreamBitReader extends ByteArrayBitReader
{
	InputStream input;
	int limit;

	public StreamBitReader(int fillOrder, InputStream input, int bufferSize)
			throws IOException
	{
		super(fillOrder, new byte[bufferSize]);
		this.input = input;
		limit = input.read(data, 0, data.length);
	}

	private void refill() throws IOException
	{
		int need = limit - bytePos + 2;
		// move need bytes to pos 2
		if (bytePos < data.length - need)
		{
			System.arraycopy(data, bytePos, data, 2, need);
		}
		// Reading resumes at index 2, and the next stream read appends after the kept bytes.
		bytePos = 2;
		limit = need + input.read(data, bytePos + need, data.length - (bytePos + need));
	}

	@Override
	protected void incr() throws IOException
	{
		if (bytePos++ >= limit - 1)
			refill();
	}
}
