/*
 * Holds bytes in an array whose used part is length and whose capacity is the array size; writes
 * inside the array extend length. release drops the array only for releasable buffers, after which
 * reads throw.
 */
package com.cytania.uio.buffer;

import java.io.IOException;

/**
 * Bytes held in memory, growing up to the size of its array.
 */
class MemoryBuffer extends Buffer {
	private byte[] data;
	private int length;
	private final boolean releasable;

	MemoryBuffer(byte[] data, int length, boolean releasable) {
		this.data = data;
		this.length = length;
		this.releasable = releasable;
	}

	public int getLength() {
		return length;
	}

	public int getCapacity() {
		return data == null ? length : data.length;
	}

	public int read(int position, byte[] b, int offset, int count) throws IOException {
		if (data == null) {
			throw new IOException("buffer cleared");
		}
		// Clamped so that reading at or past length returns 0.
		count = Math.max(0, Math.min(count, length - position));
		System.arraycopy(data, position, b, offset, count);
		return count;
	}

	public void write(int position, byte[] b, int offset, int count) throws IOException {
		System.arraycopy(b, offset, data, position, count);
		length = Math.max(length, position + count);
	}

	void release() {
		if (releasable) {
			data = null;
		}
	}
}
