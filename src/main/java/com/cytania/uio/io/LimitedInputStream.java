/*
 * Forwards reads to the wrapped stream while counting down the remaining bytes. Once the limit is
 * used up it reports the end of the stream, even if more data follows.
 */
package com.cytania.uio.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads at most limit bytes of the underlying stream.
 */
public class LimitedInputStream extends FilterInputStream {
	protected long remaining;

	public LimitedInputStream(InputStream in, int limit) {
		super(in);
		remaining = limit;
	}

	public int read() throws IOException {
		if (remaining <= 0) {
			return -1;
		}
		int b = in.read();
		if (b >= 0) {
			remaining--;
		}
		return b;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (remaining <= 0) {
			// A zero-length request returns 0, as the InputStream contract requires, not -1.
			return len == 0 ? 0 : -1;
		}
		// The request is cut to the remaining count, so no byte past the limit is consumed.
		int n = in.read(b, off, (int) Math.min(len, remaining));
		if (n > 0) {
			remaining -= n;
		}
		return n;
	}

	public long skip(long n) throws IOException {
		long s = in.skip(Math.min(n, remaining));
		remaining -= s;
		return s;
	}

	public int available() throws IOException {
		return (int) Math.min(in.available(), remaining);
	}

	public boolean markSupported() {
		return false;
	}
}
