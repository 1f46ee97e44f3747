/*
 * Read-only view of a range of a byte array as a random access stream, one byte per element. Byte
 * order has no effect, because both shift tables hold a single zero shift. pos counts bytes from
 * base and stops at length.
 */
package com.cytania.uio;

import java.io.IOException;

/**
 * Read only random access over the bytes of a byte array,
 * 1 byte per element in the current byte order.
 */
public class RandomAccessByteArrayRO extends AbstractRandomAccessArrayRO {
	private static final int[] SHIFT_BE = { 0 };
	private static final int[] SHIFT_LE = { 0 };

	byte[] data;

	/**
	 * @param data the array
	 * @param base the first element
	 * @param nUnits the number of elements
	 * @param byteOrder 19789 (big endian) or 18761 (little endian)
	 */
	public RandomAccessByteArrayRO(byte[] data, int base, int nUnits, int byteOrder) {
		super(base, nUnits, byteOrder);
		this.data = data;
	}

	protected int[] createShiftBE() {
		return SHIFT_BE;
	}

	protected int[] createShiftLE() {
		return SHIFT_LE;
	}

	protected int getM() {
		return 1;
	}

	protected int getA() {
		return 0;
	}

	public int read() throws IOException {
		if (pos >= length) {
			return -1;
		}
		int bits = data[base + pos];
		// The byte is sign extended into bits, so the mask with 255 is what maps -1 back to 255.
		return (int) (bits >>> shifts[pos++ & 0]) & 255;
	}

	protected void readBE(int offset, int count, byte[] buffer, int bufferOffset) {
		copyOut(offset, count, buffer, bufferOffset, SHIFT_BE);
	}

	protected void readLE(int offset, int count, byte[] buffer, int bufferOffset) {
		copyOut(offset, count, buffer, bufferOffset, SHIFT_LE);
	}

	/**
	 * offset indexes data directly, without base, and each element gives one output byte.
	 */
	private void copyOut(int offset, int count, byte[] buffer, int bufferOffset, int[] shift) {
		for (int i = 0; i < count; i++) {
			int bits = data[offset + i];
			for (int j = 0; j < 1; j++) {
				buffer[bufferOffset++] = (byte) (bits >>> shift[j]);
			}
		}
	}
}
