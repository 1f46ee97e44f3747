/*
 * Keeps bytes in an array that only grows, with a logical length and a cursor kept apart from its
 * size; writes past the length extend it, reads stop at it, and seek just sets the cursor.
 */
package com.cytania.uio.bio;

import com.cytania.uio.AbstractRandomAccess;

/**
 * Random access to a byte array that grows as it is written.
 */
public class ByteArrayRandomAccessIO extends AbstractRandomAccess {
	protected byte[] data;
	protected int length;
	protected int position;

	public ByteArrayRandomAccessIO(int capacity) {
		// A capacity of zero or less still gets a one-byte array.
		data = new byte[Math.max(1, capacity)];
	}

	/**
	 * @return a copy of the bytes written
	 */
	public byte[] toByteArray() {
		byte[] b = new byte[length];
		System.arraycopy(data, 0, b, 0, length);
		return b;
	}

	public int read() {
		return position < length ? data[position++] & 0xff : -1;
	}

	public int read(byte[] b, int off, int len) {
		if (len == 0) {
			return 0;
		}
		// Negative when the cursor was moved past the end, which also gives -1.
		int n = Math.min(len, length - position);
		if (n <= 0) {
			return -1;
		}
		System.arraycopy(data, position, b, off, n);
		position += n;
		return n;
	}

	private void ensure(long size) {
		if (size > data.length) {
			// Grows to at least twice the size, e.g. 10 bytes needing 11 become 20; only the first
			// length bytes are carried over.
			byte[] d = new byte[(int) Math.max(size, data.length * 2L)];
			System.arraycopy(data, 0, d, 0, length);
			data = d;
		}
	}

	public void write(int b) {
		ensure(position + 1L);
		data[position++] = (byte) b;
		length = Math.max(length, position);
	}

	public void write(byte[] b) {
		write(b, 0, b.length);
	}

	public void write(byte[] b, int off, int len) {
		ensure((long) position + len);
		System.arraycopy(b, off, data, position, len);
		position += len;
		length = Math.max(length, position);
	}

	public void seek(long pos) {
		position = (int) pos;
	}

	public long getFilePointer() {
		return position;
	}

	public long length() {
		return length;
	}

	public void setLength(long newLength) {
		ensure(newLength);
		if (newLength > length) {
			// Growing zero-fills the new tail, since bytes past the old length may still hold data
			// from before a shrink.
			java.util.Arrays.fill(data, length, (int) newLength, (byte) 0);
		}
		length = (int) newLength;
		// The cursor is pulled back inside the new length.
		position = Math.min(position, length);
	}

	public void flush() {
	}

	public void close() {
	}
}
