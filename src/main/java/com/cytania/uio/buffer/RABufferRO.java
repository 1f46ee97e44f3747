/*
 * Reads a fixed range of a shared input by seeking to offset plus position and back, under a lock
 * on the input, so buffers over the same input do not disturb each other.
 */
package com.cytania.uio.buffer;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * A buffer over a range of a random access input. Reading leaves the
 * file pointer of the input where it was.
 */
public class RABufferRO extends Buffer {
	final RandomAccessInput source;
	final long offset;
	int length;

	public RABufferRO(RandomAccessInput source, long offset, int length) {
		this.source = source;
		this.offset = offset;
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	public int read(int position, byte[] b, int off, int count) throws IOException {
		// Clamped to the range, so a read never crosses into the next buffer.
		count = Math.max(0, Math.min(count, length - position));
		synchronized (source) {
			long saved = source.getFilePointer();
			source.seek(offset + position);
			source.readFully(b, off, count);
			source.seek(saved);
		}
		return count;
	}
}
