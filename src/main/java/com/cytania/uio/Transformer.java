/*
 * Converts primitive values and arrays to and from bytes. Every conversion goes through two
 * helpers: get gathers n bytes into a long, and put spreads the low n bytes of a long. Both walk
 * the bytes in the order bigEndian selects. The public methods only fix n, cast, and for floats
 * and doubles convert the bit pattern. Array methods find element i's bytes by shifting i by 1, 2
 * or 3 for 2, 4 or 8 byte values.
 */
package com.cytania.uio;

import java.io.IOException;

/**
 * Converts between primitive arrays and their bytes in big endian ("MM")
 * or little endian ("II") order. The flag bigEndian selects the order
 * where the method name does not.
 */
public class Transformer {
	private Transformer() {
	}

	/** @return n bytes from offset as one value */
	private static long get(byte[] b, int offset, int n, boolean bigEndian) {
		long v = 0;
		for (int i = 0; i < n; i++) {
			// Example: bytes 0x12 0x34 give 0x1234 when bigEndian, since the index runs forward,
			// and 0x3412 otherwise, since it starts at the last byte.
			int index = bigEndian ? offset + i : offset + n - 1 - i;
			// The & 255 stops a negative byte from sign-extending over the bits already gathered.
			v = (v << 8) | (b[index] & 255);
		}
		return v;
	}

	/** stores the low n bytes of v at offset; @return the offset after them */
	private static int put(long v, byte[] b, int offset, int n, boolean bigEndian) {
		for (int i = 0; i < n; i++) {
			// The least significant byte is stored first, at the last index for big endian: 0x1234
			// with n 2 gives 0x12 0x34 big endian and 0x34 0x12 little endian.
			int index = bigEndian ? offset + n - 1 - i : offset + i;
			b[index] = (byte) v;
			v >>>= 8;
		}
		// The returned offset is where a following value would start.
		return offset + n;
	}

	// BEGIN values
	public static short byteToShort(byte[] b, int offset, boolean bigEndian) {
		// The cast keeps the low 16 bits, so 0xFFFF becomes -1, whereas byteToChar keeps the same
		// bits as an unsigned 0..65535.
		return (short) get(b, offset, 2, bigEndian);
	}

	public static char byteToChar(byte[] b, int offset, boolean bigEndian) {
		return (char) get(b, offset, 2, bigEndian);
	}

	public static int byteToInt(byte[] b, int offset, boolean bigEndian) {
		return (int) get(b, offset, 4, bigEndian);
	}

	public static long byteToLong(byte[] b, int offset, boolean bigEndian) {
		return get(b, offset, 8, bigEndian);
	}

	public static float byteToFloat(byte[] b, int offset, boolean bigEndian) {
		// The bytes are taken as the raw IEEE 754 bit pattern, with no numeric conversion.
		return Float.intBitsToFloat(byteToInt(b, offset, bigEndian));
	}

	public static double byteToDouble(byte[] b, int offset, boolean bigEndian) {
		return Double.longBitsToDouble(byteToLong(b, offset, bigEndian));
	}

	public static int shortToByte(short v, byte[] b, int offset, boolean bigEndian) {
		// A negative short widens to a long with sign bits, but only the low 2 bytes are stored,
		// so the bytes are the short's own.
		return put(v, b, offset, 2, bigEndian);
	}

	public static int intToByte(int v, byte[] b, int offset, boolean bigEndian) {
		return put(v, b, offset, 4, bigEndian);
	}

	public static byte[] intToByte(int v, boolean bigEndian) {
		byte[] b = new byte[4];
		put(v, b, 0, 4, bigEndian);
		return b;
	}
	// END values

	// BEGIN byte to arrays
	public static void byteToShort(byte[] src, int offset, int count, short[] dst, int dstOffset, boolean bigEndian) {
		for (int i = 0; i < count; i++) {
			// offset counts bytes in src and dstOffset counts elements in dst; element i starts at
			// byte offset + 2 * i.
			dst[dstOffset + i] = (short) get(src, offset + (i << 1), 2, bigEndian);
		}
	}

	public static void byteToChar(byte[] src, int offset, int count, char[] dst, int dstOffset, boolean bigEndian) {
		for (int i = 0; i < count; i++) {
			dst[dstOffset + i] = (char) get(src, offset + (i << 1), 2, bigEndian);
		}
	}

	public static void byteToInt(byte[] src, int offset, int count, int[] dst, int dstOffset, boolean bigEndian) {
		for (int i = 0; i < count; i++) {
			dst[dstOffset + i] = (int) get(src, offset + (i << 2), 4, bigEndian);
		}
	}

	public static void byteToLong(byte[] src, int offset, int count, long[] dst, int dstOffset, boolean bigEndian) {
		for (int i = 0; i < count; i++) {
			dst[dstOffset + i] = get(src, offset + (i << 3), 8, bigEndian);
		}
	}

	public static void byteToFloat(byte[] src, int offset, int count, float[] dst, int dstOffset, boolean bigEndian) {
		for (int i = 0; i < count; i++) {
			dst[dstOffset + i] = Float.intBitsToFloat((int) get(src, offset + (i << 2), 4, bigEndian));
		}
	}

	public static void byteToDouble(byte[] src, int offset, int count, double[] dst, int dstOffset, boolean bigEndian) {
		for (int i = 0; i < count; i++) {
			dst[dstOffset + i] = Double.longBitsToDouble(get(src, offset + (i << 3), 8, bigEndian));
		}
	}

	/**
	 * Reads count ints of size bytes each; byte j of a value (most significant first)
	 * is taken from position order[j] within its group.
	 */
	public static void byteToInt(int size, byte[] src, int offset, int count, int[] dst, int dstOffset, int[] order) {
		for (int i = 0; i < count; i++) {
			int v = 0;
			// Each group spans size bytes from offset + i * size. order[j] picks the byte that
			// becomes the j-th most significant, so size 3 with order {2, 1, 0} turns 0x01 0x02
			// 0x03 into 0x030201.
			int start = offset + i * size;
			for (int j = 0; j < size; j++) {
				// Values are never sign-extended, so size 3 always yields 0..0xFFFFFF.
				v = (v << 8) | (src[start + order[j]] & 255);
			}
			dst[dstOffset + i] = v;
		}
	}
	// END byte to arrays

	// BEGIN arrays to byte
	public static void shortToByte(short[] src, int offset, int count, byte[] dst, int dstOffset, boolean bigEndian) {
		for (int i = 0; i < count; i++) {
			put(src[offset + i], dst, dstOffset + (i << 1), 2, bigEndian);
		}
	}

	public static void charToByte(char[] src, int offset, int count, byte[] dst, int dstOffset, boolean bigEndian) {
		for (int i = 0; i < count; i++) {
			put(src[offset + i], dst, dstOffset + (i << 1), 2, bigEndian);
		}
	}

	public static void intToByte(int[] src, int offset, int count, byte[] dst, int dstOffset, boolean bigEndian) {
		for (int i = 0; i < count; i++) {
			put(src[offset + i], dst, dstOffset + (i << 2), 4, bigEndian);
		}
	}

	/** Converts all ints from offset on. */
	public static void intToByte(int[] src, int offset, byte[] dst, int dstOffset, boolean bigEndian) {
		// Takes every int from offset to the end, so dst needs 4 * (src.length - offset) bytes
		// from dstOffset on.
		intToByte(src, offset, src.length - offset, dst, dstOffset, bigEndian);
	}

	public static void longToByte(long[] src, int offset, int count, byte[] dst, int dstOffset, boolean bigEndian) {
		for (int i = 0; i < count; i++) {
			put(src[offset + i], dst, dstOffset + (i << 3), 8, bigEndian);
		}
	}

	public static void floatToByte(float[] src, int offset, int count, byte[] dst, int dstOffset, boolean bigEndian) {
		for (int i = 0; i < count; i++) {
			// floatToIntBits folds every NaN to one canonical pattern, so NaN payloads are not
			// kept; doubleToLongBits below does the same.
			put(Float.floatToIntBits(src[offset + i]), dst, dstOffset + (i << 2), 4, bigEndian);
		}
	}

	public static void doubleToByte(double[] src, int offset, int count, byte[] dst, int dstOffset, boolean bigEndian) {
		for (int i = 0; i < count; i++) {
			put(Double.doubleToLongBits(src[offset + i]), dst, dstOffset + (i << 3), 8, bigEndian);
		}
	}

	public static void shortToByteBE(short[] src, int offset, int count, byte[] dst, int dstOffset) {
		shortToByte(src, offset, count, dst, dstOffset, true);
	}

	public static void shortToByteLE(short[] src, int offset, int count, byte[] dst, int dstOffset) {
		shortToByte(src, offset, count, dst, dstOffset, false);
	}

	public static void charToByteBE(char[] src, int offset, int count, byte[] dst, int dstOffset) {
		charToByte(src, offset, count, dst, dstOffset, true);
	}

	public static void charToByteLE(char[] src, int offset, int count, byte[] dst, int dstOffset) {
		charToByte(src, offset, count, dst, dstOffset, false);
	}

	public static void intToByteBE(int[] src, int offset, int count, byte[] dst, int dstOffset) {
		intToByte(src, offset, count, dst, dstOffset, true);
	}

	public static void intToByteLE(int[] src, int offset, int count, byte[] dst, int dstOffset) {
		intToByte(src, offset, count, dst, dstOffset, false);
	}

	public static void longToByteBE(long[] src, int offset, int count, byte[] dst, int dstOffset) {
		longToByte(src, offset, count, dst, dstOffset, true);
	}

	public static void longToByteLE(long[] src, int offset, int count, byte[] dst, int dstOffset) {
		longToByte(src, offset, count, dst, dstOffset, false);
	}

	public static void floatToByteBE(float[] src, int offset, int count, byte[] dst, int dstOffset) {
		floatToByte(src, offset, count, dst, dstOffset, true);
	}

	public static void floatToByteLE(float[] src, int offset, int count, byte[] dst, int dstOffset) {
		floatToByte(src, offset, count, dst, dstOffset, false);
	}

	public static void doubleToByteBE(double[] src, int offset, int count, byte[] dst, int dstOffset) {
		doubleToByte(src, offset, count, dst, dstOffset, true);
	}

	public static void doubleToByteLE(double[] src, int offset, int count, byte[] dst, int dstOffset) {
		doubleToByte(src, offset, count, dst, dstOffset, false);
	}
	// END arrays to byte

	/** Shifts the bits of the whole array left by bits (0..7), most significant bit first. */
	public static void shiftLeft(byte[] data, int bits) throws IOException {
		if (bits < 0 || bits > 7) {
			// An out-of-range count fails with the count itself as the message.
			throw new IOException(String.valueOf(bits));
		}
		// Working from the front is correct because byte i + 1 is still unshifted when byte i
		// takes its top bits. Example: bits 3 turns 0x81 0xC0 into 0x0E 0x00. Bits pushed out of
		// the first byte are lost, and zeros enter at the end.
		for (int i = 0; i < data.length; i++) {
			int next = i + 1 < data.length ? data[i + 1] & 255 : 0;
			// With bits 0, next >>> 8 is 0 and the byte stays unchanged. The byte cast drops the
			// sign bits data[i] carries after widening.
			data[i] = (byte) ((data[i] << bits) | (next >>> (8 - bits)));
		}
	}
}
