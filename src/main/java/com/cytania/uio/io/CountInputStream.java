/*
 * Wraps a stream and raises count for every byte delivered, with a one-byte pushback slot. unread
 * lowers count and rereading the byte raises it again, so count stays the offset of the next byte.
 */
package com.cytania.uio.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read, starting from a given count; one byte can be pushed back.
 */
public class CountInputStream extends FilterInputStream {
	protected long count;
	private int unread = -1;

	public CountInputStream(InputStream in, long count) {
		super(in);
		this.count = count;
	}

	public long getCount() {
		return count;
	}

	/**
	 * Pushes b back, so the next read returns it again.
	 */
	public void unread(int b) {
		// Only one byte is held. The value is masked to 0..255, so it can never equal the -1 that
		// marks the slot as empty.
		unread = b & 0xff;
		count--;
	}

	public int read() throws IOException {
		int b = unread;
		if (b >= 0) {
			unread = -1;
		} else {
			b = in.read();
		}
		if (b >= 0) {
			count++;
		}
		return b;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		if (unread >= 0) {
			// A pushed-back byte is returned alone even when len is larger, so callers must loop
			// for the rest.
			b[off] = (byte) read();
			return 1;
		}
		int n = in.read(b, off, len);
		if (n > 0) {
			count += n;
		}
		return n;
	}

	public long skip(long n) throws IOException {
		long s = 0;
		// Skips by reading, so the pushed-back byte and count are both honored.
		while (s < n && read() >= 0) {
			s++;
		}
		return s;
	}

	public int available() throws IOException {
		return in.available() + (unread >= 0 ? 1 : 0);
	}

	public boolean markSupported() {
		// Marks are refused, since a reset would restore neither count nor the pushback slot.
		return false;
	}
}
