/*
 * Presents an int array as a byte sequence that can be read and written in place, 4 bytes per
 * element. A byte position pos, counted from element base, maps to element base + pos / 4 and to
 * lane pos & 3, whose shift comes from the table for the byte order. Single bytes go through read
 * and write. Bulk transfers go through readBE/readLE and writeBE/writeLE, which move whole
 * elements with the fixed tables. Every change lands directly in the caller's array.
 */
package com.cytania.uio;

import java.io.EOFException;
import java.io.IOException;

/**
 * Random access over the bytes of an int array,
 * 4 bytes per element in the current byte order.
 */
public class RandomAccessIntArray extends AbstractRandomAccessArray {
	private static final int[] SHIFT_BE = { 24, 16, 8, 0 };
	private static final int[] SHIFT_LE = { 0, 8, 16, 24 };

	int[] data;

	/**
	 * @param data the array
	 * @param base the first element
	 * @param nUnits the number of elements
	 * @param byteOrder 19789 (big endian) or 18761 (little endian)
	 */
	public RandomAccessIntArray(int[] data, int base, int nUnits, int byteOrder) {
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
		return 4;
	}

	protected int getA() {
		// 3 is getM() - 1, the same mask read applies as pos & 3.
		return 3;
	}

	public int read() throws IOException {
		if (pos >= length) {
			return -1;
		}
		// Example: pos 5 reads element base + 1, lane 1, which is shift 16 under SHIFT_BE; the &
		// 255 then drops the higher bytes.
		int bits = data[base + pos / 4];
		return (int) (bits >>> shifts[pos++ & 3]) & 255;
	}

	protected void readBE(int offset, int count, byte[] buffer, int bufferOffset) {
		copyOut(offset, count, buffer, bufferOffset, SHIFT_BE);
	}

	protected void readLE(int offset, int count, byte[] buffer, int bufferOffset) {
		copyOut(offset, count, buffer, bufferOffset, SHIFT_LE);
	}

	private void copyOut(int offset, int count, byte[] buffer, int bufferOffset, int[] shift) {
		for (int i = 0; i < count; i++) {
			// offset is an absolute element index; base is not added here.
			int bits = data[offset + i];
			for (int j = 0; j < 4; j++) {
				buffer[bufferOffset++] = (byte) (bits >>> shift[j]);
			}
		}
	}

	public void write(int b) throws IOException {
		if (pos >= length) {
			throw new EOFException();
		}
		int index = base + pos / 4;
		// pos advances only after the store, so a failing access leaves the position unchanged.
		data[index] = combine(data[index], b);
		pos++;
	}

	protected void writeBE(byte[] buffer, int offset, int len, int pos) {
		copyIn(buffer, offset, len, pos, SHIFT_BE);
	}

	protected void writeLE(byte[] buffer, int offset, int len, int pos) {
		copyIn(buffer, offset, len, pos, SHIFT_LE);
	}

	/** stores the whole units of len bytes from buffer at element index */
	private void copyIn(byte[] buffer, int offset, int len, int index, int[] shift) {
		// Only len / 4 whole elements are stored, so with len 10 the last 2 bytes are ignored.
		for (int i = 0; i < len / 4; i++) {
			int bits = 0;
			for (int j = 0; j < 4; j++) {
				// The & 255 keeps a negative byte from sign-extending over the other lanes.
				bits |= (int) (buffer[offset++] & 255) << shift[j];
			}
			data[index + i] = bits;
		}
	}

	/**
	 * Nothing is pending, since every write already went into the array.
	 */
	public void flush() throws IOException {
	}
}
