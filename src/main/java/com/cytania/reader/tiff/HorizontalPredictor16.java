/*
 * Undoes horizontal differencing on 16-bit big-endian samples in place, row by row, adding to each
 * sample the same sample one pixel earlier.
 */
package com.cytania.reader.tiff;

class HorizontalPredictor16 extends HorizontalPredictor
{
	int samplesPerPixel;
	int bytesPerPixel;

	public HorizontalPredictor16(int samplesPerPixel)
	{
		this.samplesPerPixel = samplesPerPixel;
		bytesPerPixel = samplesPerPixel * 2;
	}

	@Override
	public void filter(byte b[], int samplesPerRow, int lines)
	{
		for (int row = 0; row < lines; row++)
		{
			// Rows lie back to back, each bytesPerPixel times samplesPerRow bytes long.
			int start = row * bytesPerPixel * samplesPerRow;
			filterRow(b, start, bytesPerPixel * samplesPerRow);
		}
	}

	@Override
	public void filterRow(byte b[], int rowStart, int rowLength)
	{
		// The first pixel is left as is; moving left to right, each sum uses an already restored
		// neighbour, so differences accumulate.
		for (int position = rowStart + bytesPerPixel; position < rowStart
				+ rowLength; position += 2)
		{
			// Only the low 16 bits are stored, so sums wrap: 0xFFFF plus 0x0002 stores 0x0001.
			int val = ((b[position] << 8) + (b[position + 1] & 0xFF))
					+ ((b[position - bytesPerPixel] << 8) + (b[position + 1
							- bytesPerPixel] & 0xFF));
			b[position] = (byte) ((val >> 8) & 0xFF);
			b[position + 1] = (byte) (val & 0xFF);
		}
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(strings[0]);
		sb.append(samplesPerPixel).append(strings[1]);
		return sb.toString();
	}

	private static final String[] strings;
	static
	{
		String[] s = new String[2];
		char[] cs = "".toCharArray();
		for (int i = 0; i < cs.length; i++)
			cs[i] = (char) (cs[i] ^ (i % 5 == 0 ? 16 : i % 5 == 1 ? 106 : i % 5 == 2 ? 69 : 43));
		s[0] = new String(cs).intern();
		cs = "".toCharArray();
		for (int i = 0; i < cs.length; i++)
			cs[i] = (char) (cs[i] ^ (i % 5 == 0 ? 16 : i % 5 == 1 ? 106 : i % 5 == 2 ? 69 : 43));
		s[1] = new String(cs).intern();
		strings = s;
	}

}
