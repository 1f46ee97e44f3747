/*
 * Picks a histogram counter from the photometric value and the sample widths, and returns null for
 * any unsupported combination, so callers must check the result.
 */
package com.cytania.reader.tiff;

class PixelCounterFactory
{

	public static PixelCounter createPixelStats(int[] histogram,
			int photometric, int byteOrder, int sampleSize, int colorBits)
	{
		// Integer division, so a sampleSize of 24 gives a stride of 3 and 12 gives 1.
		int bpp = sampleSize / 8;
		switch (photometric)
		{
		case 0: // white is zero
		case 1: // black is zero
			switch (sampleSize)
			{
			case 8:
				return new InvertedGrayPixelCounter(histogram, bpp, byteOrder, photometric);
			case 16:
				return new Gray16PixelCounter(histogram, bpp, byteOrder);
			default:
				return null;
			}
		case 2: // RGB
			// For RGB, colorBits chooses the counter while sampleSize still sets the stride.
			switch (colorBits)
			{
			case 8:
				return new ChunkyPixelCounter(histogram, bpp, byteOrder);
			case 16:
				return new Rgb16PixelCounter(histogram, bpp, byteOrder);
			default:
				return null;
			}
		default:
			return null;
		}
	}

}
