package com.cytania.reader.raw.mrw;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.DecoderTile;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class MrwDecoder extends ImageDecoder {
	MrwReader reader;
	RandomAccessInput rawInput;

	public MrwDecoder(MrwReader reader, int x, int y, int width, int height)
			throws IOException {
		super(reader, x, y, width, height);
		this.reader = reader;
		RandomAccessInput tmp = reader.getInput();
		rawInput = tmp.createInputChild(this.reader.fileInfo.rawDataStart, tmp
				.length()
				- this.reader.fileInfo.rawDataStart, tmp.getByteOrder(), false);
	}

	public int getTileWidth() {
		return width;
	}

	public int getTileHeight() {
		return 1;
	}

	protected DecoderTile loadTile(int x, int y, int w, int h)
			throws IOException {
		int rowLength = getRowLength(w);
		byte[][] result = new byte[1][h * rowLength];

		int offset = getRowLength(x);
		byte[] row = new byte[rowLength];
		for (int j = 0; j < h; j++) {
			rawInput.seek(((j + y) * scanline) + offset);
			rawInput.readFully(row);
			System.arraycopy(row, 0, result[0], j * rowLength, rowLength);
		}
		return new DecoderTile(new IRectangle(x, y, w, h), result);
	}

	protected byte[] getRow(int row) throws IOException {
		byte[] result = new byte[this.scanline];
		int offset = getRowLength(this.x);
		rawInput.seek((row * scanline) + offset);
		rawInput.readFully(result);
		return result;
	}

	public void clean() {
	}

	/**
	 * Returns the length of a row of image data in bytes, taking into account
	 * the bits used per pixel.
	 * 
	 * @param x pixels count in row
	 * @return length of row of image data in bytes
	 */
	protected int getRowLength(int x) {
		return (x * reader.fileInfo.prdBlock.dataSize + 7) / 8;
	}

}
