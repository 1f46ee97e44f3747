/*
 * Declares one addressable run made of indexed buffers: positions map to buffer indexes and their
 * starts, and a read may return fewer bytes than count before the end.
 */
package com.cytania.uio.buffer;

import java.io.IOException;

/**
 * Puts buffers together into one run of bytes.
 */
public interface BufferManager {
	/** @return the total length */
	long length() throws IOException;

	/**
	 * Reads up to count bytes from position on.
	 * @return the number of bytes read, -1 at the end
	 */
	int read(long position, byte[] b, int offset, int count) throws IOException;

	/** @return the index of the buffer holding position */
	int getIndex(long position) throws IOException;

	/** @return where buffer index starts */
	long getBufferStart(int index);

	/** @return the length of buffer index */
	int getBufferLength(int index);

	/** Gives up the buffers lying wholly between start and end, where they can not be read again anyway. */
	void clear(long start, long end);

	void close() throws IOException;
}
