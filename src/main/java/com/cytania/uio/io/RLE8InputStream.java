/*
 * Reads two-byte codes. A positive count repeats the next byte, a zero count with a value of 3 or
 * more starts an absolute run of that many bytes, and the values 0, 1 and 2 are escapes thrown as
 * exceptions.
 */
package com.cytania.uio.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes 8 bit bitmap run-length data; read() returns one pixel.
 */
public class RLE8InputStream extends RLEInputStream {
	/** pixels left in the current run */
	protected int remaining;
	protected boolean absolute;
	/** whether a pad byte follows the current absolute run */
	protected boolean pad;
	protected int value;

	public RLE8InputStream(InputStream in) {
		super(in);
	}

	public int read() throws IOException {
		while (remaining == 0) {
			if (pad) {
				next();
				pad = false;
			}
			int n = next();
			int v = next();
			if (n > 0) {
				remaining = n;
				absolute = false;
				value = v;
			} else if (v == 0) {
				throw new EndOfLineException();
			} else if (v == 1) {
				throw new EndOfBitmapException();
			} else if (v == 2) {
				int dx = next();
				throw new DeltaRecordException(dx, next());
			} else {
				remaining = v;
				absolute = true;
				// An odd-length absolute run is followed by one pad byte that keeps codes on
				// 16-bit boundaries, e.g. 3 pixels then 1 pad; the pad is skipped before the next
				// code.
				pad = (v & 1) != 0;
			}
		}
		remaining--;
		return absolute ? next() : value;
	}

	private int next() throws IOException {
		// The end of input is reported as the end of the bitmap, never as -1.
		int c = in.read();
		if (c < 0) {
			throw new EndOfBitmapException();
		}
		return c;
	}
}
