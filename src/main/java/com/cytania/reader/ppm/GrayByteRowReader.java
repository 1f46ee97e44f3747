/*
 * Reads one text integer per pixel and turns its low eight bits into an opaque gray ARGB pixel.
 */
package com.cytania.reader.ppm;

import java.io.DataInput;
import java.io.IOException;

class GrayByteRowReader implements RowReader {

	public void readRow(int[] pixels, DataInput is) throws IOException {
		for (int x = 0; x < pixels.length; x++) {
			// no range check
			int g = PpmTokenReader.readInt(is) & 0xff;
			// For example, 200 becomes 0xffc8c8c8.
			pixels[x] = 0xff000000 | (g << 16) | (g << 8) | g;
		}
	}

	public void readRow(int[] pixels, int channel, DataInput is) throws IOException {
		readRow(pixels, is);
	}
}
