package com.cytania.uio.imageio;

import java.io.Closeable;
import java.io.IOException;

/**
 * Writes bits, most significant first, into the stream's current byte on,
 * starting at its bit offset and keeping the other bits of the bytes touched.
 * Like ImageOutputStream.writeBits, the position stays on a byte that is
 * only partly written and the bit offset tells where.
 */
class BitWriter implements Closeable {
	UioImageOutputStream stream;
	ByteWriter byteWriter;

	BitWriter(UioImageOutputStream stream, ByteWriter byteWriter) {
		this.stream = stream;
		this.byteWriter = byteWriter;
	}

	/** Writes the low nbits (0..24) of value. */
	void write(int value, int nbits) throws IOException {
		if (nbits == 0)
			return;
		int end = stream.bitOffset + nbits;
		int nbytes = (end + 7) >> 3;
		long position = byteWriter.getPosition();
		int bits = 0;
		for (int i = 0; i < nbytes; i++) {
			byteWriter.seek(position + i);
			bits = (bits << 8) | byteWriter.peek();
		}
		int shift = (nbytes << 3) - end;
		int mask = ((1 << nbits) - 1) << shift;
		bits = (bits & ~mask) | ((value << shift) & mask);
		byteWriter.seek(position);
		for (int i = nbytes - 1; i >= 0; i--)
			byteWriter.write(bits >>> (i << 3));
		stream.bitOffset = end & 7;
		if (stream.bitOffset != 0)
			byteWriter.seek(position + nbytes - 1);
	}

	public void close() {
		stream = null;
		byteWriter = null;
	}
}
