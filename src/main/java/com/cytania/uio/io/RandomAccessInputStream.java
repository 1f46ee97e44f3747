/*
 * Seeks the shared source to the stream's own position before every read and advances that
 * position by what was read, so reads through the source elsewhere do not move this stream. skip,
 * available, mark and reset work only on the stored position.
 */
package com.cytania.uio.io;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a random access source as a stream from a start position on. The stream keeps its
 * own position, so other reads of the source in between do not disturb it.
 * Closing the stream leaves the source open.
 */
public class RandomAccessInputStream extends InputStream {
	protected final RandomAccessInput input;
	protected long position;
	protected long mark;

	public RandomAccessInputStream(RandomAccessInput input) throws IOException {
		// Starts at the source's current file pointer.
		this(input, input.getFilePointer());
	}

	public RandomAccessInputStream(RandomAccessInput input, long start) {
		this.input = input;
		this.position = start;
	}

	public int read() throws IOException {
		input.seek(position);
		int b = input.read();
		if (b >= 0) {
			position++;
		}
		return b;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		input.seek(position);
		int n = input.read(b, off, len);
		if (n > 0) {
			position += n;
		}
		return n;
	}

	public long skip(long n) throws IOException {
		// Never moves past the source length or backwards: a negative n, or a position past the
		// end, skips 0.
		long s = Math.max(0, Math.min(n, input.length() - position));
		position += s;
		return s;
	}

	public int available() throws IOException {
		// Clamped to 0..Integer.MAX_VALUE, since the remaining length is a long.
		return (int) Math.max(0, Math.min(Integer.MAX_VALUE, input.length() - position));
	}

	public boolean markSupported() {
		return true;
	}

	public void mark(int readlimit) {
		// readlimit is ignored because any stored position can be sought again. Before any mark,
		// reset goes to position 0.
		mark = position;
	}

	public void reset() {
		position = mark;
	}
}
