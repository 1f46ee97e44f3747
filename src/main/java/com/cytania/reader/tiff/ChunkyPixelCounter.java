/*
 * Counts 8-bit RGB pixels by adding the first three bytes of each pixel to one shared histogram,
 * so red, green and blue are not kept apart.
 */
package com.cytania.reader.tiff;

class ChunkyPixelCounter implements PixelCounter
{
	protected int byteOrder;
	protected int bpp;
	int histogram[];

	public ChunkyPixelCounter(int[] histogram, int bpp, int byteOrder)
	{
		this.bpp = bpp;
		this.byteOrder = byteOrder;
		this.histogram = histogram;
	}
		
	public void count(int offset, byte[] buffer, int pixels)
	{
		for (int i = 0; i < pixels; i++)
		{
			int pos = offset + i * bpp;
			histogram[buffer[pos] & 0xFF]++;
			histogram[buffer[pos + 1] & 0xFF]++;
			histogram[buffer[pos + 2] & 0xFF]++;
		}
	}
}
