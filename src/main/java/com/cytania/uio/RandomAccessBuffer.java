/*
 * Reads and writes bytes at a movable position in a MutableBufferManager, which holds the data.
 * Single-byte reads go through a cached window of up to 4096 bytes. Every write or length change
 * empties that window so that later reads see the new bytes.
 */
package com.cytania.uio;

import com.cytania.uio.buffer.BufferManager;
import com.cytania.uio.buffer.MutableBufferManager;

import java.io.IOException;

/**
 * Random access input and output to the bytes of a writable buffer manager.
 */
public class RandomAccessBuffer extends AbstractRandomAccess {
	final MutableBufferManager bufferManager;
	long position;

	/** the bytes last read around position, for single byte reads */
	private final byte[] window = new byte[4096];
	private long windowStart;
	private int windowLength;

	public RandomAccessBuffer(MutableBufferManager bufferManager, int byteOrder) {
		this.bufferManager = bufferManager;
		setByteOrder(byteOrder);
	}

	public BufferManager getBufferManager() {
		return bufferManager;
	}

	public int read() throws IOException {
		// The window starts empty, so the first read always refills it; a seek inside the window
		// reuses it, e.g. after a fill from 4096, position 5000 reads window[904].
		if (position < windowStart || position >= windowStart + windowLength) {
			windowStart = position;
			// A negative count from the buffer manager becomes an empty window, which ends input
			// with -1.
			windowLength = Math.max(0, bufferManager.read(position, window, 0, window.length));
			if (windowLength == 0) {
				return -1;
			}
		}
		return window[(int) (position++ - windowStart)] & 255;
	}

	public int read(byte[] buffer, int offset, int count) throws IOException {
		int n = bufferManager.read(position, buffer, offset, count);
		if (n > 0) {
			position += n;
		}
		return n;
	}

	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	public void write(byte[] buffer) throws IOException {
		write(buffer, 0, buffer.length);
	}

	public void write(byte[] buffer, int offset, int count) throws IOException {
		bufferManager.write(position, buffer, offset, count);
		position += count;
		// Without this, read() could return bytes from before the write.
		windowLength = 0;
	}

	/** Grows the run with zeros; it can not shrink. */
	public void setLength(long length) throws IOException {
		long current = length();
		if (length < current) {
			throw new IOException(String.valueOf(length));
		}
		// Growing writes length - current zero bytes at the old end, e.g. 100 to 150 appends 50
		// zeros; the position does not move.
		bufferManager.write(current, new byte[(int) (length - current)], 0, (int) (length - current));
		windowLength = 0;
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

	public void flush() throws IOException {
		bufferManager.flush();
	}

	public void close() throws IOException {
		bufferManager.close();
	}
}
