/*
 * Feeds a caller-supplied byte array to the encoder one row at a time, using the width, height,
 * sample count and bit depth from the encoder's IHDR chunk, so ihdr must be set before
 * construction.
 */
package com.cytania.reader.png;

import java.io.IOException;

class ByteRowSource extends RowSource {
	byte[] data;
	int samplesPerPixel;
	int bitDepth;

	public ByteRowSource(PngEncoder encoder, byte[] data) {
		super(encoder);
		this.width = encoder.ihdr.width;
		this.height = encoder.ihdr.height;
		this.data = data;
		samplesPerPixel = Chunks.getSPP(encoder.ihdr.colorType);
		bitDepth = encoder.ihdr.bitDepth;
	}

	@Override
	void writeRows() throws IOException {
		// Rows are padded to whole bytes: 5 pixels of 3 one-bit samples give (15+7)/8 = 2 bytes.
		final int bytesPerRow = (width * samplesPerPixel * bitDepth + 7) / 8;
		final byte[] rowBuffer = new byte[bytesPerRow];
		for (int j = 0; j < height; j++) {
			System.arraycopy(data, bytesPerRow * j, rowBuffer, 0, bytesPerRow);
			encoder.encodeRow(rowBuffer);
		}
	}
}
