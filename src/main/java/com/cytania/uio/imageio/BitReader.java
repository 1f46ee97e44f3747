/*
 * Extracts bit fields by loading only the bytes a field spans through its ByteReader. When the
 * field ends inside a byte, it seeks back one byte, so the stream's byte position and bitOffset
 * together always mark the next unread bit.
 */
package com.cytania.uio.imageio;

import java.io.Closeable;
import java.io.IOException;

/**
 * Reads bits, most significant first, from the stream's current byte on,
 * starting at its bit offset. Like ImageInputStream.readBits, the position
 * stays on a byte that is only partly read and the bit offset tells where.
 */
class BitReader implements Closeable {
	UioImageInputStream stream;
	ByteReader byteReader;

	BitReader(UioImageInputStream stream, ByteReader byteReader) {
		this.stream = stream;
		this.byteReader = byteReader;
	}

	/** @param nbits 0..25 bits */
	int read(int nbits) throws IOException {
		if (nbits == 0)
			return 0;
		// Because nbits is at most 25 and bitOffset is at most 7, end is at most 32, so the loaded
		// bytes (at most 4) fit in the int.
		int end = stream.bitOffset + nbits;
		int nbytes = (end + 7) >> 3;
		int bits = 0;
		for (int i = 0; i < nbytes; i++)
			bits = (bits << 8) | byteReader.read();
		// Example: bitOffset 5 and nbits 6 give end 11 and nbytes 2. The 16 loaded bits are
		// shifted right by 5 and masked to 6 bits; bitOffset becomes 3 and the position steps back
		// onto the second byte.
		bits = (bits >>> ((nbytes << 3) - end)) & ((1 << nbits) - 1);
		stream.bitOffset = end & 7;
		if (stream.bitOffset != 0)
			byteReader.seek(byteReader.getPosition() - 1);
		return bits;
	}

	public void close() {
		stream = null;
		byteReader = null;
	}
}
