/*
 * Writes ints into a byte array low byte first, keeping only the bytes the mask selects.
 */
package com.cytania.uio.xform;

/**
 * Writes values least significant byte first; bit i of the byte mask
 * selects byte i of each value (0 = the least significant byte).
 */
public class XtoByteLE {
	private XtoByteLE() {
	}

	public static void intToByteLE(byte mask, int[] src, int offset, int count, byte[] dst, int dstOffset) {
		for (int i = 0; i < count; i++) {
			int v = src[offset + i];
			for (int j = 0; j < 4; j++) {
				// Only bits 0 to 3 matter: mask 0x07 on 0x11223344 writes 44, 33, 22.
				if ((mask & (1 << j)) != 0) {
					dst[dstOffset++] = (byte) (v >>> (8 * j));
				}
			}
		}
	}
}
