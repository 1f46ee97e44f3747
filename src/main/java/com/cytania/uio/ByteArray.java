/*
 * Couples a byte array with its own bit position, which the static helpers of ByteArrayIO move.
 */
package com.cytania.uio;

import com.cytania.uio.ba.Position;

/**
 * A byte array with its own bit position, read and written through ByteArrayIO.
 */
public class ByteArray extends com.cytania.uio.ba.ByteArray {
	/** N_MASK[n] has the lowest n bits set */
	public static final int[] N_MASK = new int[33];

	static {
		for (int i = 0; i < 32; i++) {
			N_MASK[i] = (1 << i) - 1;
		}
		// Java int shifts use only 5 bits, so (1 << 32) - 1 would give 0.
		N_MASK[32] = -1;
	}

	final Position position = createPosition();

	public ByteArray(byte[] buffer) {
		super(buffer);
	}
}
