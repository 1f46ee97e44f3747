/*
 * Static helpers that assemble big-endian values from a byte array into an int or long array,
 * zero-extending values shorter than the target type.
 */
package com.cytania.uio.xform;

/**
 * Reads values of a given number of bytes, most significant byte first.
 */
public class ByteToXBE {
	private ByteToXBE() {
	}

	/** Reads count ints of bytesPerValue (1..4) bytes each. */
	public static void byteToIntBE(int bytesPerValue, byte[] src, int offset, int count, int[] dst, int dstOffset) {
		for (int i = 0; i < count; i++) {
			int v = 0;
			for (int j = 0; j < bytesPerValue; j++) {
				// Shift and OR per byte: 3 bytes 01 02 03 give 0x010203, and src advances count ×
				// bytesPerValue bytes.
				v = (v << 8) | (src[offset++] & 255);
			}
			dst[dstOffset + i] = v;
		}
	}

	/** Reads count longs of bytesPerValue (1..8) bytes each. */
	public static void byteToLongBE(int bytesPerValue, byte[] src, int offset, int count, long[] dst, int dstOffset) {
		for (int i = 0; i < count; i++) {
			long v = 0;
			for (int j = 0; j < bytesPerValue; j++) {
				v = (v << 8) | (src[offset++] & 255);
			}
			dst[dstOffset + i] = v;
		}
	}
}
