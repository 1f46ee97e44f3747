/*
 * Static helpers that write shorts, ints or longs into a byte array high byte first, keeping only
 * the bytes a mask selects and packing them without gaps.
 */
package com.cytania.uio.xform;

/**
 * Writes values most significant byte first. Where a byte mask is given,
 * bit i of it selects byte i of each value (0 = the least significant byte).
 */
public class XtoByteBE {
	private XtoByteBE() {
	}

	/**
	 * Walks byte indexes from high to low and returns the offset after the last byte written,
	 * which callers chain as the next value's start.
	 */
	private static int put(long v, int nBytes, byte mask, byte[] dst, int offset) {
		for (int i = nBytes - 1; i >= 0; i--) {
			// Example: mask 0x06 on int 0x11223344 writes 0x22, then 0x33, and advances the offset
			// by 2.
			if ((mask & (1 << i)) != 0) {
				dst[offset++] = (byte) (v >>> (8 * i));
			}
		}
		return offset;
	}

	public static void shortToByteBE(short[] src, int offset, int count, byte[] dst, int dstOffset) {
		for (int i = 0; i < count; i++) {
			dstOffset = put(src[offset + i], 2, (byte) 3, dst, dstOffset);
		}
	}

	public static void intToByte(int[] src, int offset, int count, byte[] dst, int dstOffset) {
		// Mask 15 selects all four bytes.
		intToByteBE((byte) 15, src, offset, count, dst, dstOffset);
	}

	public static void intToByteBE(byte mask, int[] src, int offset, int count, byte[] dst, int dstOffset) {
		for (int i = 0; i < count; i++) {
			dstOffset = put(src[offset + i], 4, mask, dst, dstOffset);
		}
	}

	public static void longToByteBE(long[] src, int offset, int count, byte[] dst, int dstOffset) {
		// Mask -1 sets bits 0 to 7, so all eight bytes are written.
		longToByteBE((byte) -1, src, offset, count, dst, dstOffset);
	}

	public static void longToByteBE(byte mask, long[] src, int offset, int count, byte[] dst, int dstOffset) {
		for (int i = 0; i < count; i++) {
			dstOffset = put(src[offset + i], 8, mask, dst, dstOffset);
		}
	}
}
