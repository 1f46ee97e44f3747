/*
 * Reads codes through a BitInputStream so that absolute runs can be taken one nibble at a time.
 * readPixel yields single pixels from encoded or absolute runs and throws the escape exceptions.
 * read() pairs two pixels, and an escape that follows the first pixel is held in pending so that
 * pixel is not lost.
 */
package com.cytania.uio.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes 4 bit bitmap run-length data; read() returns two pixels packed into a byte,
 * the first in the high nibble. A line that ends after an odd pixel gives its last byte
 * with a zero low nibble before the end is signalled.
 */
public class RLE4InputStream extends RLEInputStream {
	protected final BitInputStream bits;
	/** pixels left in the current run */
	protected int remaining;
	protected boolean absolute;
	/** nibbles to skip after the current absolute run (padding to a 16 bit boundary) */
	protected int padNibbles;
	protected int value;
	/** position of the next pixel in a repeated run: 0 = high nibble, 1 = low nibble */
	protected int phase;
	/** an escape code met between the two pixels of a byte, thrown by the next read */
	protected IOException pending;

	public RLE4InputStream(InputStream in) {
		super(in);
		// An existing BitInputStream is reused, so bits it has already buffered are not skipped.
		bits = in instanceof BitInputStream ? (BitInputStream) in : new BitInputStream(in);
	}

	public int read() throws IOException {
		if (pending != null) {
			IOException e = pending;
			pending = null;
			throw e;
		}
		int hi = readPixel();
		int lo;
		try {
			lo = readPixel();
		} catch (IOException e) {
			// The byte is returned with a low nibble of 0, and the exception is thrown on the next
			// read.
			pending = e;
			lo = 0;
		}
		return (hi << 4) | lo;
	}

	protected int readPixel() throws IOException {
		while (remaining == 0) {
			// Padding left by the previous absolute run is consumed before the next code, which
			// keeps the codes aligned.
			while (padNibbles > 0) {
				next(4);
				padNibbles--;
			}
			int n = next(8);
			int v = next(8);
			if (n > 0) {
				remaining = n;
				absolute = false;
				value = v;
				// An encoded run alternates the two nibbles of v, starting with the high one: n =
				// 5 and v = 0x12 give 1, 2, 1, 2, 1.
				phase = 0;
			} else if (v == 0) {
				throw new EndOfLineException();
			} else if (v == 1) {
				throw new EndOfBitmapException();
			} else if (v == 2) {
				int dx = next(8);
				throw new DeltaRecordException(dx, next(8));
			} else {
				// Example: v = 5 takes 5 nibbles, or 3 bytes padded to 4, so 3 pad nibbles follow;
				// v = 4 needs none.
				remaining = v;
				absolute = true;
				// the run fills (v + 1) / 2 bytes, padded to an even count
				padNibbles = ((v + 3) / 4) * 4 - v;
			}
		}
		remaining--;
		if (absolute) {
			return next(4);
		}
		int p = phase == 0 ? value >> 4 : value & 0x0f;
		phase ^= 1;
		return p;
	}

	private int next(int n) throws IOException {
		int c = bits.read(n);
		if (c < 0) {
			throw new EndOfBitmapException();
		}
		return c;
	}
}
