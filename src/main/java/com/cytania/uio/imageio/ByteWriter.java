/*
 * Wraps a RandomAccess target with single-byte read-back, write and positioning, so an existing
 * byte can be read and then overwritten in place.
 */
package com.cytania.uio.imageio;

import com.cytania.uio.RandomAccess;

import java.io.IOException;

/**
 * Reads back and writes the single bytes of a stream's target for its BitWriter.
 */
class ByteWriter {
	UioImageOutputStream stream;
	RandomAccess target;

	ByteWriter(UioImageOutputStream stream, RandomAccess target) {
		this.stream = stream;
		this.target = target;
	}

	/** @return the byte at the position, 0 past the end; the position stays */
	int peek() throws IOException {
		long position = target.getFilePointer();
		// Reading moves the pointer; the seek back makes a peek followed by a write replace the
		// same byte. Past the end the read gives -1, which is reported as 0.
		int b = target.read();
		target.seek(position);
		return b < 0 ? 0 : b;
	}

	void write(int b) throws IOException {
		target.write(b);
	}

	long getPosition() throws IOException {
		return target.getFilePointer();
	}

	void seek(long position) throws IOException {
		target.seek(position);
	}
}
