/*
 * Undoes horizontal differencing on 8-bit samples in place, adding to each byte the byte one pixel
 * (samplesPerPixel bytes) earlier.
 */
package com.cytania.reader.tiff;

class HorizontalPredictor8 extends HorizontalPredictor
{
	int samplesPerPixel;

	public HorizontalPredictor8(int samplesPerPixel)
	{
		this.samplesPerPixel = samplesPerPixel;
	}

	@Override
	public void filter(byte b[], int samplesPerRow, int lines)
	{
		for (int row = 0; row < lines; row++)
		{
			// Rows lie back to back, each samplesPerPixel times samplesPerRow bytes long.
			int start = row * samplesPerPixel * samplesPerRow;
			filterRow(b, start, samplesPerPixel * samplesPerRow);
		}
	}

	@Override
	public void filterRow(byte buffer[], int rowStart, int rowLength)
	{
		for (int position = rowStart + samplesPerPixel; position < rowStart
				+ rowLength; position++)
		{
			// Byte addition wraps modulo 256, e.g. 200 plus 100 stores 44; left-to-right order
			// means each sum builds on the restored neighbour, and the first pixel stays
			// unchanged.
			buffer[position] += buffer[position - samplesPerPixel];
		}
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(strings[1]);
		sb.append(samplesPerPixel).append(strings[0]);
		return sb.toString();
	}

	private static final String[] strings;
	static
	{
		String[] s = new String[2];
		char[] cs = "".toCharArray();
		for (int i = 0; i < cs.length; i++)
			cs[i] = (char) (cs[i] ^ (i % 5 == 0 ? 93 : i % 5 == 1 ? 118 : i % 5 == 2 ? 78 : i % 5 == 3 ? 14 : 24));
		s[0] = new String(cs).intern();
		cs = "".toCharArray();
		for (int i = 0; i < cs.length; i++)
			cs[i] = (char) (cs[i] ^ (i % 5 == 0 ? 93 : i % 5 == 1 ? 118 : i % 5 == 2 ? 78 : i % 5 == 3 ? 14 : 24));
		s[1] = new String(cs).intern();
		strings = s;
	}

}
