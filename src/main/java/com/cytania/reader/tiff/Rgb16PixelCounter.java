/*
 * Counts 16-bit RGB pixels by reading three two-byte samples at offsets 0, 2 and 4 from each pixel
 * start. All three samples go into one shared histogram at full 16-bit value. byteOrder chooses
 * the little- or big-endian reader, and an unknown order throws. Gray16PixelCounter reuses these
 * fields and readers.
 */
package com.cytania.reader.tiff;

class Rgb16PixelCounter implements PixelCounter
{
	protected int byteOrder;
	protected int bpp;
	int histogram[];
	private static String errorMessage;

	// XOR-decodes the error message
	static 
	{
		char[] chars = "".toCharArray();
	    int i = 0;
	    int e = chars.length;
	    char[] cs = chars;
	    while (e > i) 
	    {
	    	char c = cs[i];
	    	int x = 0;
	    	switch (i % 5) 
	    	{
				case 0:
					x = 61;
					break;
				case 1:
					x = 71;
					break;
				case 2:
					x = 110;
					break;
				case 3:
					x = 21;
					break;
				default:
					x = 101;
					break;
	    	}
	    	cs[i] = (char) (c ^ x);
	    	i++;
	    } 
	    errorMessage = new String(cs).intern();
	}

	public Rgb16PixelCounter(int[] histogram, int bpp, int byteOrder)
	{
		this.bpp = bpp;
		this.byteOrder = byteOrder;
		this.histogram = histogram;
	}

	public void count(int offset, byte[] buffer, int pixels)
	{
		if (byteOrder == 0x4949) // "II", little endian
		{
			for (int i = 0; i < pixels; i++)
			{
				// Pixels start bpp bytes apart, so a stride above 6 skips any extra bytes per
				// pixel.
				int pos = offset + i * bpp;
				int r = readShort49(buffer, pos);
				int g = readShort49(buffer, pos+2);
				int b = readShort49(buffer, pos+4);
				// Samples go up to 65535, so the histogram needs 65536 bins.
				histogram[r]++;
				histogram[g]++;
				histogram[b]++;
			}
		}
		else if (byteOrder == 0x4D4D) // "MM", big endian
		{
			for (int i = 0; i < pixels; i++)
			{
				int pos = offset + i * bpp;
				int r = readShort4D(buffer, pos);
				int g = readShort4D(buffer, pos+2);
				int b = readShort4D(buffer, pos+4);
				histogram[r]++;
				histogram[g]++;
				histogram[b]++;
			}
		}
		else
		{
			throw new RuntimeException(errorMessage);
		}
	}

	/**
	 * Little-endian: the second byte is high, so bytes 0x34, 0x12 give 0x1234. Masking keeps each
	 * byte unsigned.
	 */
	protected int readShort49(byte[] buffer, int position) {
		int val = buffer[position+ 1] & 0xFF;
		val <<= 8;
		val += buffer[position] & 0xFF;
		return val;
	}

	/**
	 * Big-endian: the first byte is high, so bytes 0x12, 0x34 give 0x1234.
	 */
	protected int readShort4D(byte[] buffer, int position) {
		int val = buffer[position] & 0xFF;
		val <<= 8;
		val += buffer[position+1] & 0xFF;
		return val;
	}
}
