/*
 * Makes a whole random access one buffer starting at 0 with its current length. The unbounded
 * capacity lets a manager keep writing past the end, and each write restores the file pointer.
 */
package com.cytania.uio.buffer;

import com.cytania.uio.RandomAccess;

import java.io.IOException;

/**
 * A writable buffer over the whole of a random access; it grows with writes past its end.
 */
class RABuffer extends RABufferRO {
	RABuffer(RandomAccess source) throws IOException {
		super(source, 0, (int) source.length());
	}

	public int getCapacity() {
		return Integer.MAX_VALUE;
	}

	public void write(int position, byte[] b, int off, int count) throws IOException {
		RandomAccess target = (RandomAccess) source;
		synchronized (source) {
			long saved = target.getFilePointer();
			target.seek(offset + position);
			target.write(b, off, count);
			target.seek(saved);
		}
		length = Math.max(length, position + count);
	}
}
