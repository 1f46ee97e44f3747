/*
 * Builds array reads and skips from repeated single-pixel read() calls. The subclasses' read()
 * never returns -1, so these methods always report the full count unless an escape exception ends
 * them.
 */
package com.cytania.uio.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the bitmap run-length decoders. The escape codes of the data end a read
 * with one of the nested exceptions: end of line, end of bitmap, or a delta (dx, dy)
 * to move the position by. An end of the data also ends the bitmap.
 */
public abstract class RLEInputStream extends FilterInputStream {

	protected RLEInputStream(InputStream in) {
		super(in);
	}

	/**
	 * Reads like read(), passing the exceptions of the escape codes on.
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		for (int i = 0; i < len; i++) {
			// If an escape exception ends the loop, b is filled up to that pixel and no count is
			// returned; the cast keeps the low 8 bits.
			b[off + i] = (byte) read();
		}
		return len;
	}

	public long skip(long n) throws IOException {
		for (long i = 0; i < n; i++) {
			read();
		}
		// Reached only when all n reads succeed, so n is exact.
		return n;
	}

	public boolean markSupported() {
		return false;
	}

	public static class EndOfLineException extends IOException {
	}

	public static class EndOfBitmapException extends IOException {
	}

	public static class DeltaRecordException extends IOException {
		public final int dx;
		public final int dy;

		public DeltaRecordException(int dx, int dy) {
			this.dx = dx;
			this.dy = dy;
		}
	}
}
