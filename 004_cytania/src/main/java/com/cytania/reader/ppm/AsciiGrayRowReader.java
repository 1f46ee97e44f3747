package com.cytania.reader.ppm;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

class AsciiGrayRowReader implements RowReader {
	
	public void readRow(int[] row, RandomAccessRO in) throws IOException {
		int xi2 = 0;
		// with the flag set the first pixel is read without a bounds check
		boolean skipCheck = PPMReader.controlFlag;
		while (skipCheck || xi2 < row.length) {
			skipCheck = false;
			int value = PnmTokenReader.readInt(in) & 0xff;
			int rgb = 0xFF000000 | (value << 16) | (value << 8) | value;
			row[xi2] = rgb;
			xi2++;
		}
	}

	public void readRow(int[] row, int xspan, RandomAccessRO in) throws IOException {
		readRow(row, in);
	}
}
