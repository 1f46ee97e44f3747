/*
 * Decodes runs lazily: read() parses a header only when the current run is used up. It then serves
 * either the saved repeat value or a literal byte read straight from the wrapped stream. The three
 * state fields are everything a snapshot needs to resume.
 */
package com.cytania.uio.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes PackBits run-length data: a header byte n of 0..127 is followed by n+1 literal bytes,
 * -1..-127 by one byte repeated 1-n times; -128 is skipped.
 * Reads the underlying stream byte by byte, so a snapshot and the stream's position
 * mark the place to continue from.
 */
public class PackBitsInputStream extends FilterInputStream {
	/** bytes left in the current run */
	protected int remaining;
	/** whether the current run repeats value */
	protected boolean repeat;
	protected int value;

	public PackBitsInputStream(InputStream in) {
		super(in);
	}

	/**
	 * Continues decoding in the state of the snapshot.
	 */
	public PackBitsInputStream(InputStream in, PackBitsSnapshot snapshot) {
		super(in);
		remaining = snapshot.remaining;
		repeat = snapshot.repeat;
		value = snapshot.value;
	}

	public int read() throws IOException {
		while (remaining <= 0) {
			int n = in.read();
			if (n < 0) {
				return -1;
			}
			// The header is taken as a signed byte: 0x02 becomes 2 (3 literal bytes), and 0xFD
			// becomes -3 (the next byte repeated 4 times).
			n = (byte) n;
			if (n >= 0) {
				remaining = n + 1;
				repeat = false;
			} else if (n != -128) {
				remaining = 1 - n;
				repeat = true;
				value = in.read();
				if (value < 0) {
					return -1;
				}
			}
		}
		remaining--;
		// remaining is lowered first, so a literal run cut short by the end of input returns -1
		// from in.read().
		return repeat ? value : in.read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int n = 0;
		while (n < len) {
			int c = read();
			if (c < 0) {
				break;
			}
			b[off + n++] = (byte) c;
		}
		return (n == 0 && len > 0) ? -1 : n;
	}

	public long skip(long n) throws IOException {
		long s = 0;
		while (s < n && read() >= 0) {
			s++;
		}
		return s;
	}

	public int available() throws IOException {
		// The bytes of a repeat run are known without reading, so all remaining ones count; a
		// literal run is bounded by what the wrapped stream has available.
		return repeat ? remaining : Math.min(remaining, in.available());
	}

	public boolean markSupported() {
		return false;
	}

	public Object makeSnapshot() {
		return new PackBitsSnapshot(remaining, repeat, value);
	}

	public static class PackBitsSnapshot {
		final int remaining;
		final boolean repeat;
		final int value;

		PackBitsSnapshot(int remaining, boolean repeat, int value) {
			this.remaining = remaining;
			this.repeat = repeat;
			this.value = value;
		}
	}
}
