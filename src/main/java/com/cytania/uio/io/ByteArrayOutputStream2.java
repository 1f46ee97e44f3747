/*
 * Treats count as a write cursor into a fixed array rather than as a size: writes advance it, seek
 * and skip move it, and nothing ever grows the array. In non-strict mode, writes past the end are
 * dropped but still advance count, so getCount reports how many bytes the data needed.
 */
package com.cytania.uio.io;

import java.io.OutputStream;

/**
 * Writes into an array the caller gives, with random positioning
 * and writes under a bit mask.
 */
public class ByteArrayOutputStream2 extends OutputStream {
	protected byte[] buf;
	protected int count;
	/** whether a write past the end of the array fails (true) or is dropped (false) */
	protected boolean strict;

	public ByteArrayOutputStream2(byte[] buf) {
		this(buf, true);
	}

	public ByteArrayOutputStream2(byte[] buf, boolean strict) {
		this.buf = buf;
		this.strict = strict;
	}

	public void write(int b) {
		// In strict mode a write past the end throws ArrayIndexOutOfBoundsException.
		if (strict || count < buf.length) {
			buf[count] = (byte) b;
		}
		count++;
	}

	/**
	 * Writes the bits of value that are set in mask and keeps the other bits of the byte.
	 */
	public void write(int value, int mask) {
		if (strict || count < buf.length) {
			// Example: a stored 0xF0 with value 0x0A and mask 0x0F becomes 0xFA.
			buf[count] = (byte) ((buf[count] & ~mask) | (value & mask));
		}
		count++;
	}

	public void write(byte[] b, int off, int len) {
		// Non-strict mode copies only what fits, and nothing once count is past the end, yet count
		// still moves by len.
		int n = strict ? len : Math.max(0, Math.min(len, buf.length - count));
		System.arraycopy(b, off, buf, count, n);
		count += len;
	}

	public int getCount() {
		return count;
	}

	public void reset() {
		count = 0;
	}

	public void seek(int position) {
		count = position;
	}

	/**
	 * @return the number of bytes skipped, at most up to the end of the array
	 */
	public int skip(int n) {
		// Clamped to the array end in both modes, e.g. length 10, count 8 and skip(5) move 2; a
		// negative n moves nothing.
		n = Math.max(0, Math.min(n, buf.length - count));
		count += n;
		return n;
	}
}
