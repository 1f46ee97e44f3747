/*
 * Keeps the given array itself rather than a copy, and hands out a fresh Position at byte 0 bit 0
 * plus a bit reader over the same array.
 */
package com.cytania.uio.ba;

/**
 * A byte array read and written at bit positions through ByteArrayIO.
 */
public class ByteArray {
	public final byte[] buffer;

	public ByteArray(byte[] buffer) {
		this.buffer = buffer;
	}

	/**
	 * @return a position at the start of the array
	 */
	public Position createPosition() {
		return new Position();
	}

	/**
	 * @return a bit reader over the array, a BitBufferIn.BitBufferByte
	 */
	public BitBufferIn createBitwiseInput() {
		return new BitBufferIn.BitBufferByte(buffer);
	}
}
