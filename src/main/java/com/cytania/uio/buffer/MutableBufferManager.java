/*
 * Extends BufferManager with write and flush, which DefaultBufferManager implements over its
 * buffers and target.
 */
package com.cytania.uio.buffer;

import java.io.IOException;

/**
 * A buffer manager that can be written.
 */
public interface MutableBufferManager extends BufferManager {
	/** Writes count bytes at position, growing the run where needed. */
	void write(long position, byte[] b, int offset, int count) throws IOException;

	void flush() throws IOException;
}
