/*
 * Counts 8-bit grayscale pixels, one byte each at consecutive offsets, into bins 0 to 255. When
 * invert is 0 each value is flipped, so 200 lands in bin 55.
 */
package com.cytania.reader.tiff;

class InvertedGrayPixelCounter extends ChunkyPixelCounter
{

	int invert;

	public InvertedGrayPixelCounter(int[] histogram, int bpp, int byteOrder, int invert)
	{
		super(histogram, bpp, byteOrder);
		this.invert = invert;
	}

	public void count(int offset, byte[] buffer, int pixels)
	{
		// 0 means white is zero, so values are inverted
		if (invert != 0)
		{
			for (int i = 0; i < pixels; i++)
			{
				histogram[buffer[offset + i] & 0xFF]++;
			}
		}
		else
		{
			for (int i = 0; i < pixels; i++)
			{
				int val = 255 - (buffer[offset + i]&0xFF);
				histogram[val]++;
			}
		}
	}
}
