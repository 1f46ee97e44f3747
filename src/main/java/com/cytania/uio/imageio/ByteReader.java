/*
 * Wraps a RandomAccessRO so BitReader can read single bytes, ask for the file pointer and seek
 * back onto a byte it only partly consumed.
 */
package com.cytania.uio.imageio;

import com.cytania.uio.RandomAccessRO;

import java.io.EOFException;
import java.io.IOException;

/**
 * Reads the single bytes of a stream's source for its BitReader.
 */
class ByteReader {
	UioImageInputStream stream;
	RandomAccessRO source;

	ByteReader(UioImageInputStream stream, RandomAccessRO source) {
		this.stream = stream;
		this.source = source;
	}

	/** @return the next byte (0..255); EOFException at the end */
	int read() throws IOException {
		// The end of the source becomes an EOFException rather than -1, so a bit field that is cut
		// short fails instead of taking in the bits of -1.
		int b = source.read();
		if (b < 0)
			throw new EOFException();
		return b;
	}

	long getPosition() throws IOException {
		return source.getFilePointer();
	}

	void seek(long position) throws IOException {
		source.seek(position);
	}
}
