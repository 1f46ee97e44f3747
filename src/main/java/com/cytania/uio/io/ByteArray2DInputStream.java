/*
 * Walks the rows in order, using a row index and a position inside that row. It skips null and
 * empty rows and reports the end of the stream only after the last row.
 */
package com.cytania.uio.io;

import java.io.InputStream;

/**
 * Reads the rows of a two-dimensional array one after the other.
 */
public class ByteArray2DInputStream extends InputStream {
	protected byte[][] data;
	protected int row;
	protected int pos;

	public ByteArray2DInputStream(byte[][] data) {
		this.data = data;
	}

	public int read() {
		while (row < data.length && (data[row] == null || pos >= data[row].length)) {
			row++;
			pos = 0;
		}
		if (row >= data.length) {
			return -1;
		}
		return data[row][pos++] & 0xff;
	}

	public int read(byte[] b, int off, int len) {
		int n = 0;
		while (n < len) {
			int c = read();
			if (c < 0) {
				break;
			}
			b[off + n++] = (byte) c;
		}
		// Returns -1 only when nothing was read and len is positive; len 0 gives 0.
		return (n == 0 && len > 0) ? -1 : n;
	}

	public int available() {
		int n = 0;
		for (int r = row; r < data.length; r++) {
			if (data[r] != null) {
				// Only the current row is partly consumed, so only its count is reduced by pos.
				n += data[r].length - (r == row ? pos : 0);
			}
		}
		return n;
	}
}
