/*
 * Fifo subclass over a fixed elements array: its write-position check throws at the array's end,
 * and it adds peeks by absolute or readPos-relative index, bulk removal and a position reset.
 */
package com.cytania.reader.tools;

import com.cytania.java.util.Fifo;

public class FifoFixedCache extends Fifo {

	public FifoFixedCache(int size) {
		super(size);
	}

	@Override
	protected void checkWritePos() {
		if (writePos >= elements.length) {
			throw new ArrayIndexOutOfBoundsException(writePos);
		}
	}

	public Object peekAbsolute(int i) {
		return elements[i];
	}

	public Object peekRelative(int i) {
		return elements[readPos + i];
	}

	public void remove(int n) {
		for (int i = 0; i < n; i++) {
			elements[readPos + i] = null;
		}
		readPos += n;
	}

	public void reset() {
		writePos = readPos = 0;
	}
}
