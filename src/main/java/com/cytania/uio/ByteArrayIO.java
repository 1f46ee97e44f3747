/*
 * Static helpers that read, write and seek bits through the position held inside each ByteArray,
 * so each call on an array continues where the last one stopped.
 */
package com.cytania.uio;

/**
 * Reads and writes values of up to 32 bits at the position of a ByteArray,
 * most significant bit first, advancing the position.
 */
public class ByteArrayIO {

	public static int read(ByteArray array, int nBits) {
		return com.cytania.uio.ba.ByteArrayIO.read(array, array.position, nBits);
	}

	/**
	 * Writes the lowest nBits bits of value; the other bits of the bytes stay.
	 */
	public static void write(ByteArray array, int value, int nBits) {
		com.cytania.uio.ba.ByteArrayIO.write(array, array.position, value, nBits);
	}

	/**
	 * Moves to the given bit (0 = most significant) of the given byte.
	 */
	public static void seek(ByteArray array, int bytePosition, int bitOffset) {
		array.position.seek(bytePosition);
		// The byte is chosen first and the bit offset is then skipped from its start, so these two
		// calls must stay in this order.
		com.cytania.uio.ba.ByteArrayIO.skipBits(array.position, bitOffset);
	}
}
