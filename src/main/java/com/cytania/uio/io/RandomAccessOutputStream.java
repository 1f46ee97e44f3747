/*
 * Seeks the target to the stream's own position before each write and advances that position by
 * the bytes written, so other writes to the target in between do not shift it; flush is passed on.
 */
package com.cytania.uio.io;

import com.cytania.uio.RandomAccessOutput;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to a random access target as a stream from a start position on.
 * Closing the stream leaves the target open.
 */
public class RandomAccessOutputStream extends OutputStream {
	protected final RandomAccessOutput output;
	/**
	 * Next write offset, kept apart from the target's own file pointer.
	 */
	protected long position;

	public RandomAccessOutputStream(RandomAccessOutput output, long start) {
		this.output = output;
		this.position = start;
	}

	public void write(int b) throws IOException {
		output.seek(position);
		output.write(b);
		position++;
	}

	public void write(byte[] b, int off, int len) throws IOException {
		output.seek(position);
		output.write(b, off, len);
		position += len;
	}

	public void flush() throws IOException {
		output.flush();
	}
}
