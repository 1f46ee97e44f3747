/*
 * Reads bytes at a movable position in a BufferManager. Single-byte reads come from a cached
 * window of up to 4096 bytes, and bulk reads go straight to the manager.
 */
package com.cytania.uio;

import com.cytania.uio.buffer.BufferManager;

import java.io.IOException;

/**
 * Read only random access to the bytes of a buffer manager.
 */
public class RandomAccessBufferRO extends AbstractRandomAccessRO {
	final BufferManager bufferManager;
	long position;

	/** the bytes last read around position, for single byte reads */
	private final byte[] window = new byte[4096];
	private long windowStart;
	private int windowLength;

	public RandomAccessBufferRO(BufferManager bufferManager, int byteOrder) {
		this.bufferManager = bufferManager;
		setByteOrder(byteOrder);
	}

	public BufferManager getBufferManager() {
		return bufferManager;
	}

	public int read() throws IOException {
		// Refills when position leaves [windowStart, windowStart + windowLength). The window
		// starts empty, so the first read always refills, and a negative count from the manager
		// ends input with -1.
		if (position < windowStart || position >= windowStart + windowLength) {
			windowStart = position;
			windowLength = Math.max(0, bufferManager.read(position, window, 0, window.length));
			if (windowLength == 0) {
				return -1;
			}
		}
		return window[(int) (position++ - windowStart)] & 255;
	}

	public int read(byte[] buffer, int offset, int count) throws IOException {
		// Bulk reads skip the window; the position moves only when bytes came back.
		int n = bufferManager.read(position, buffer, offset, count);
		if (n > 0) {
			position += n;
		}
		return n;
	}

	public void seek(long position) throws IOException {
		this.position = position;
	}

	public long getFilePointer() throws IOException {
		return position;
	}

	public long length() throws IOException {
		return bufferManager.length();
	}

	public void close() throws IOException {
		bufferManager.close();
	}
}
