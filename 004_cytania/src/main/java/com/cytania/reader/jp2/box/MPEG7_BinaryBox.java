/*
 * Holds MPEG-7 binary data either as an in-memory array or as a JpBlob. writeBox writes data when
 * it is set and otherwise copies blob.getLength() bytes from the blob's stream.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.DataOutput;
import java.io.IOException;

/**
 * 
 *         MPEG7 Binary box
 * 
 */
public class MPEG7_BinaryBox extends Box
{
	JpBlob blob;
	byte[] data;

	public MPEG7_BinaryBox(byte[] data)
	{
		super(data.length, Signature.MPEG7_BINARY);
		this.data = data;
	}

	public MPEG7_BinaryBox(JpBlob blob)
	{
		super(blob.getLength(), Signature.MPEG7_BINARY);
		this.blob = blob;
	}

	public MPEG7_BinaryBox(RandomAccessInput rai) throws IOException
	{
		super(rai);
	}

	public MPEG7_BinaryBox(RandomAccessInput rai, long length) throws IOException
	{
		super(rai, length);
	}

	protected void readData() throws IOException
	{
		long dl = getDataLength();
		if (dl < 0)
		{
			throw new IOException("Invalid box data length: " + dl);
		}
		// Payloads of at most 32767 bytes are read into memory. A 40000-byte payload instead
		// becomes an MPEG7BinaryBlob over this box and is not read here.
		if (dl <= Short.MAX_VALUE)
		{
			data = new byte[(int) dl];
			rai.readFully(data);
		}
		else
		{
			blob = new MPEG7BinaryBlob(this);
		}
	}

	public void writeBox(DataOutput dataOutput) throws IOException
	{
		writeHeader(dataOutput);
		if (data != null)
		{
			dataOutput.write(data);
		}
		else
		{
			IOutils.copy(blob.getLength(), blob.getInputStream(), dataOutput);
		}
	}

	protected void checkSignature() throws IOException
	{
		assertEquals(Signature.MPEG7_BINARY);
	}
}
