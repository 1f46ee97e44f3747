/*
 * Moves a Position through a byte array in chunks that end at byte boundaries, so a value may span
 * several bytes. read and write both take at most what is left of the current byte, then call
 * skipBits to advance.
 */
package com.cytania.uio.ba;

/**
 * Reads and writes values of up to 32 bits at a Position of a ByteArray,
 * most significant bit first, advancing the position.
 */
public class ByteArrayIO {

	public static int read(ByteArray array, Position p, int nBits) {
		byte[] b = array.buffer;
		int value = 0;
		while (nBits > 0) {
			// Example: bitOffset 5, nBits 6 takes the low 3 bits of this byte (shift 0), then the
			// top 3 bits of the next byte (shift 5).
			int n = Math.min(nBits, 8 - p.bitOffset);
			int shift = 8 - p.bitOffset - n;
			value = (value << n) | (((b[p.position] & 0xff) >> shift) & ((1 << n) - 1));
			nBits -= n;
			skipBits(p, n);
		}
		return value;
	}

	/**
	 * Writes the lowest nBits bits of value; the other bits of the bytes stay.
	 */
	public static void write(ByteArray array, Position p, int value, int nBits) {
		byte[] b = array.buffer;
		while (nBits > 0) {
			int n = Math.min(nBits, 8 - p.bitOffset);
			int shift = 8 - p.bitOffset - n;
			// m masks the n target bits; v takes the next n bits of value from its high end,
			// starting at bit nBits-1.
			int m = ((1 << n) - 1) << shift;
			int v = ((value >>> (nBits - n)) << shift) & m;
			b[p.position] = (byte) ((b[p.position] & ~m) | v);
			nBits -= n;
			skipBits(p, n);
		}
	}

	public static void skipBits(Position p, int nBits) {
		// Carries whole bytes out of the bit offset: offset 5 plus 6 bits gives 11, so position
		// moves 1 byte and the offset becomes 3.
		int bits = p.bitOffset + nBits;
		p.position += bits >> 3;
		p.bitOffset = bits & 7;
	}
}
