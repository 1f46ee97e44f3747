/*
 * Counts 16-bit grayscale pixels using only the high byte of each sample, so values land in bins 0
 * to 255. The byte order chooses the inherited little- or big-endian reader, and any other order
 * throws with a static message.
 */
package com.cytania.reader.tiff;

class Gray16PixelCounter extends Rgb16PixelCounter
{

	private static String errorMessage;

	// XOR-decodes the error message
	static 
	{
		char[] charArray = "".toCharArray();
	    int i = 0;
	    int e = charArray.length;
		char[] cArray = charArray;
		while (e > i) 
		{
			char c = cArray[i];
			int x = 0;
			switch (i % 5) 
			{
			    case 0:
			    	x = 118;
			    	break;
			    case 1:
			    	x = 1;
			    	break;
			    case 2:
			    	x = 66;
			    	break;
			    case 3:
			    	x = 18;
			    	break;
			    default:
			    	x = 107;
			}
			cArray[i] = (char) (c ^ x);
			i++;
		}
		errorMessage = new String(cArray).intern();
	}

	public Gray16PixelCounter(int[] histogram, int bpp, int byteOrder)
	{
		super(histogram, bpp, byteOrder);
	}

	public void count(int offset, byte[] buffer, int pixels)
	{
		if (byteOrder == 0x4949) // "II", little endian
		{
			for (int i = 0; i < pixels; i++)
			{
				int pos = offset + i * bpp;
				// Example: bytes 0x34, 0x12 read as 0x1234, and shifting by 8 gives bin 0x12.
				int pix = readShort49(buffer, pos) >> 8;
				histogram[pix]++;
			}
		}
		else if (byteOrder == 0x4D4D) // "MM", big endian
		{
			for (int i = 0; i < pixels; i++)
			{
				int pos = offset + i * bpp;
				int pix = readShort4D(buffer, pos) >> 8;
				histogram[pix]++;
			}
		}
		else
		{
			throw new RuntimeException(errorMessage);
		}
	}
}
