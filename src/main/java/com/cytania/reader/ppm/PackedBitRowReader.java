package com.cytania.reader.ppm;

import java.io.DataInput;
import java.io.IOException;

class PackedBitRowReader implements RowReader {

	PpmBitState bitDecoder = new PpmBitState();

	public void readRow(int[] pixels, DataInput is) throws IOException {
		// each row starts with a new byte
		bitDecoder.bitIndex = -1;
		for (int i = 0; i < pixels.length; i++) {
			boolean bit = PpmTokenReader.readBit(bitDecoder, is);
			// a set bit is black
			if (bit) {
				pixels[i] = 0xff000000;
			} else {
				pixels[i] = 0xffffffff;
			}
		}

	}

	public void readRow(int[] pixels, int channel, DataInput is) throws IOException {
		readRow(pixels, is);
	}
}
