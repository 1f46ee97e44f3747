/*
 * Stores a text label as raw bytes in the charset named by charsetName. The data length given to
 * the base class is the encoded byte count, readData decodes every data byte back into a String,
 * and writeBox re-encodes it.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Simple Label Box
 * 
 */
public class LabelBox extends Box
{
	String label;

	public LabelBox(String label) throws IOException
	{
		super(encodedLength(label), Signature.LABEL);
		this.label = label;
	}

	/**
	 * Counts bytes rather than chars, so multi-byte characters are sized correctly. writeBox
	 * encodes with the same charset, so its output matches this length as long as the label is
	 * unchanged.
	 */
	private static long encodedLength(String label) throws UnsupportedEncodingException
	{
		byte[] bytes = label.getBytes(charsetName);
		return bytes.length;
	}

	public LabelBox(RandomAccessInput rai) throws IOException
	{
		super(rai);
	}

	public LabelBox(RandomAccessInput rai, long length) throws IOException
	{
		super(rai, length);
	}

	LabelBox(long boxOffset, long length, byte[] signature, RandomAccessInput rai)
		throws IOException
	{
		super(boxOffset, length, signature, rai);
	}

	protected void readData() throws IOException
	{
		long dl = getDataLength();
		// Rejects negative or over-int lengths before the cast, since a byte array cannot hold
		// more than Integer.MAX_VALUE elements.
		if (dl < 0 || dl > Integer.MAX_VALUE)
		{
			throw new IOException("Invalid box data length: " + dl);
		}
		int size = (int) dl;
		byte[] data = new byte[size];
		rai.readFully(data);
		label = new String(data, charsetName);
	}

	public void writeBox(DataOutput dataOutput) throws IOException {
		writeHeader(dataOutput);
		byte[] b = label.getBytes(charsetName);
		dataOutput.write(b);
	}

	protected void checkSignature() throws IOException
	{
		assertEquals(Signature.LABEL);
	}

	private static String charsetName;

	static
	{
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 48;
					break;
				case 1:
					key = 88;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 57;
					break;
				default:
					key = 100;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		charsetName = new String(chars).intern();
	}
}
