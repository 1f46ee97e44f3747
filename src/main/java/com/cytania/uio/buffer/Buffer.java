/*
 * Serves as the base of the pieces a buffer manager joins. A buffer reads at positions relative to
 * its own start, refuses writes by default, and keeps its bytes when release is called unless a
 * subclass drops them.
 */
package com.cytania.uio.buffer;

import java.io.IOException;

/**
 * A run of bytes, one of the pieces a buffer manager puts together.
 */
public abstract class Buffer {
	/** @return the number of bytes held */
	public abstract int getLength();

	/** @return how far the buffer can grow when written past its end */
	public int getCapacity() {
		// With capacity equal to length, a manager can not grow such a buffer past its end.
		return getLength();
	}

	/**
	 * Reads up to count bytes from position (within this buffer) on.
	 * @return the number of bytes read
	 */
	public abstract int read(int position, byte[] b, int offset, int count) throws IOException;

	/** Writes count bytes at position; a read only buffer refuses. */
	public void write(int position, byte[] b, int offset, int count) throws IOException {
		throw new IOException("read only buffer");
	}

	/** Gives up the bytes held, where they can not be read again anyway. */
	void release() {
	}
}
