package com.cytania.uio;

import java.io.IOException;

/**
 * Read only version of AbstractRandomAccessArray.
 */
public abstract class AbstractRandomAccessArrayRO extends AbstractRandomAccessRO {
	int pos;
	int length;
	int base;

	final int[] shiftBE;
	final int[] shiftLE;

	protected int[] shifts;
	final int unitSize;
	final int alignMask;

	public AbstractRandomAccessArrayRO(int base, int nUnits, int byteOrder) {
		this.base = base;
		shiftBE = createShiftBE();
		shiftLE = createShiftLE();
		setByteOrder(byteOrder);
		unitSize = getM();
		alignMask = getA();
		length = nUnits * unitSize;
	}

	public void setByteOrder(int byteOrder) {
		super.setByteOrder(byteOrder);
		if (byteOrder == 19789) { // big endian
			shifts = shiftBE;
			return;
		}
		if (byteOrder == 18761) { // little endian
			shifts = shiftLE;
		}
	}

	protected abstract int[] createShiftBE();

	protected abstract int[] createShiftLE();

	protected abstract int getM();

	protected abstract int getA();

	public long getFilePointer() throws IOException {
		return pos;
	}

	public long length() throws IOException {
		return length;
	}

	public void seek(long offset) throws IOException {
		pos = (int) offset;
	}

	public int skip(int count) throws IOException {
		pos += count;
		return pos;
	}

	public void close() throws IOException {
	}

	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	public int read(byte[] buffer, int offset, int count)
	throws IOException {
		int len = (int) Math.min(count, length() - pos);
		if (len <= 0) {
			return -1;
		}
		int total = len;
		// read single bytes until the position is unit aligned
		while (len > 0 && (pos & alignMask) != 0) {
			buffer[offset++] = (byte) read();
			len--;
		}
		int toRead = len / unitSize;
		if (byteOrder == 19789) { // big endian
			readBE(base + pos / unitSize, toRead, buffer, offset);
		} else {
			readLE(base + pos / unitSize, toRead, buffer, offset);
		}
		int incr = toRead * unitSize;
		pos += incr;
		offset += incr;
		len -= incr;
		while (len > 0) {
			buffer[offset++] = (byte) read();
			len--;
		}
		return total;
	}

	protected abstract void readBE(int offset, int count, byte[] buffer, int bufferOffset);

	protected abstract void readLE(int offset, int count, byte[] buffer, int bufferOffset);

}
