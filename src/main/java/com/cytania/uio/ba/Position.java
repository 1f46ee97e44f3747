/*
 * Holds the mutable cursor that ByteArrayIO advances; skipBytes keeps the bit offset, while seek
 * clears it.
 */
package com.cytania.uio.ba;

/**
 * A bit position in a ByteArray: byte index and bit offset (0 = most significant bit).
 */
public class Position {
	public int position;
	public int bitOffset;

	public void skipBytes(int n) {
		position += n;
	}

	/**
	 * Moves to the start of the given byte.
	 */
	public void seek(int bytePosition) {
		position = bytePosition;
		bitOffset = 0;
	}
}
