/*
 * Implements the whole typed and line-reading input API on top of a few abstract operations:
 * single-byte read, block read, seek, position, length and close. A subclass therefore only
 * supplies the byte source. Multi-byte values are built byte by byte in readValue, or converted
 * from a byte block by Transformer. Both use the byteOrder field unless an order is passed in.
 * ChildStream and Child read the parent without disturbing it: each keeps its own position and
 * saves and restores the parent's file pointer around every access.
 */
package com.cytania.uio;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base class for read only random access.
 * Subclasses supply the byte source (read, seek, length);
 * multi-byte values are read in the current byte order
 * (19789 = "MM", big endian; 18761 = "II", little endian).
 *
 * @see AbstractRandomAccess
 */
abstract public class AbstractRandomAccessRO implements RandomAccessRO {
	/**
	 * Starts big endian; the readers below treat only 19789 as big endian and every other value as
	 * little endian.
	 */
	protected int byteOrder = 19789;

	/** @see RandomAccessInput#getByteOrder() */
	public int getByteOrder() {
		return byteOrder;
	}

	/** @see RandomAccessInput#setByteOrder(int) */
	public void setByteOrder(int byteOrder) {
		this.byteOrder = byteOrder;
	}

	abstract public int read() throws IOException;

	abstract public int read(byte[] buffer, int offset, int count) throws IOException;

	abstract public void seek(long position) throws IOException;

	abstract public long getFilePointer() throws IOException;

	abstract public long length() throws IOException;

	abstract public void close() throws IOException;

	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	public void readFully(byte[] buffer) throws IOException {
		readFully(buffer, 0, buffer.length);
	}

	public void readFully(byte[] buffer, int offset, int count) throws IOException {
		// Loops because one read may return fewer bytes than asked. Reaching the end first throws
		// EOFException, with the bytes read so far already in the buffer.
		while (count > 0) {
			int n = read(buffer, offset, count);
			if (n < 0) {
				throw new EOFException();
			}
			offset += n;
			count -= n;
		}
	}

	public int skipBytes(int n) throws IOException {
		long position = getFilePointer();
		// Clamped to the bytes left and never negative: at position 90 of 100, skipBytes(20) moves
		// to 100 and returns 10.
		int count = (int) Math.max(0, Math.min(n, length() - position));
		seek(position + count);
		return count;
	}

	public boolean readBoolean() throws IOException {
		return readUnsignedByte() != 0;
	}

	public byte readByte() throws IOException {
		return (byte) readUnsignedByte();
	}

	public int readUnsignedByte() throws IOException {
		int b = read();
		// Turning -1 into EOFException keeps the end-of-data marker out of typed values.
		if (b < 0) {
			throw new EOFException();
		}
		return b;
	}

	/** @return count bytes as one value in the given byte order */
	private long readValue(int count, int byteOrder) throws IOException {
		long v = 0;
		for (int i = 0; i < count; i++) {
			long b = readUnsignedByte();
			// Big endian shifts earlier bytes up, while little endian puts byte i at bit 8*i:
			// bytes 0x12 0x34 give 0x1234 big endian and 0x3412 little endian.
			v = byteOrder == 19789 ? (v << 8) | b : v | (b << (8 * i));
		}
		return v;
	}

	public short readShort() throws IOException {
		return readShort(byteOrder);
	}

	public short readShort(int byteOrder) throws IOException {
		// The cast keeps the low 16 bits as a signed value, so bytes FF FE read big endian give
		// -2.
		return (short) readValue(2, byteOrder);
	}

	public int readUnsignedShort() throws IOException {
		// Masking undoes the sign extension, giving 0 to 65535.
		return readShort() & 0xFFFF;
	}

	public char readChar() throws IOException {
		return (char) readShort();
	}

	public int readInt() throws IOException {
		return readInt(byteOrder);
	}

	public int readInt(int byteOrder) throws IOException {
		return (int) readValue(4, byteOrder);
	}

	public long readUnsignedInt() throws IOException {
		// Same masking for 32 bits: 0xFFFFFFFE reads as 4294967294 instead of -2.
		return readInt() & 0xFFFFFFFFL;
	}

	public long readLong() throws IOException {
		return readValue(8, byteOrder);
	}

	public float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	public String readLine() throws IOException {
		StringBuilder line = new StringBuilder();
		int c = read();
		// Null only when the end comes before any byte; an empty line gives an empty string.
		if (c < 0) {
			return null;
		}
		while (c >= 0 && c != '\n') {
			// A CR ends the line. The next byte is consumed only if it is LF; otherwise the
			// pointer goes back so that byte starts the next line.
			if (c == '\r') {
				long position = getFilePointer();
				if (read() != '\n') {
					seek(position);
				}
				break;
			}
			// Each byte becomes the char with the same code, 0 to 255, with no charset decoding.
			line.append((char) c);
			c = read();
		}
		return line.toString();
	}

	public String readUTF() throws IOException {
		// DataInputStream reads the 16-bit length prefix through this object's readUnsignedShort,
		// so the prefix follows the current byte order.
		return DataInputStream.readUTF(this);
	}

	// BEGIN primitive read arrays
	private byte[] readBytes(int count) throws IOException {
		byte[] b = new byte[count];
		readFully(b);
		return b;
	}

	public void readFully(short[] v) throws IOException {
		readFully(v, 0, v.length);
	}

	public void readFully(short[] v, int offset, int length) throws IOException {
		// Reads 2 bytes per element in one block; the flag tells Transformer whether the order is
		// 19789.
		Transformer.byteToShort(readBytes(length << 1), 0, length, v, offset, byteOrder == 19789);
	}

	public void readFully(char[] v) throws IOException {
		readFully(v, 0, v.length);
	}

	public void readFully(char[] v, int offset, int length) throws IOException {
		Transformer.byteToChar(readBytes(length << 1), 0, length, v, offset, byteOrder == 19789);
	}

	public void readFully(int[] v) throws IOException {
		readFully(v, 0, v.length);
	}

	public void readFully(int[] v, int offset, int length) throws IOException {
		Transformer.byteToInt(readBytes(length << 2), 0, length, v, offset, byteOrder == 19789);
	}

	public void readFully(long[] v) throws IOException {
		readFully(v, 0, v.length);
	}

	public void readFully(long[] v, int offset, int length) throws IOException {
		Transformer.byteToLong(readBytes(length << 3), 0, length, v, offset, byteOrder == 19789);
	}

	public void readFully(float[] v) throws IOException {
		readFully(v, 0, v.length);
	}

	public void readFully(float[] v, int offset, int length) throws IOException {
		Transformer.byteToFloat(readBytes(length << 2), 0, length, v, offset, byteOrder == 19789);
	}

	public void readFully(double[] v) throws IOException {
		readFully(v, 0, v.length);
	}

	public void readFully(double[] v, int offset, int length) throws IOException {
		Transformer.byteToDouble(readBytes(length << 3), 0, length, v, offset, byteOrder == 19789);
	}
	// END primitive read arrays

	/** @see RandomAccessInput#readByteLine(byte[]) */
	public int readByteLine(byte[] buffer) throws IOException {
		int count = 0;
		while (count < buffer.length) {
			int c = read();
			if (c < 0) {
				break;
			}
			buffer[count++] = (byte) c;
			if (c == '\n') {
				break;
			}
			if (c == '\r') {
				long position = getFilePointer();
				// Unlike readLine, this keeps the terminator in the buffer. A CR in the last slot
				// is returned without looking at the next byte.
				if (count < buffer.length && read() == '\n') {
					buffer[count++] = '\n';
				} else {
					seek(position);
				}
				break;
			}
		}
		// Returns -1 only when nothing was read into a non-empty buffer; an empty buffer gives 0.
		return count == 0 && buffer.length > 0 ? -1 : count;
	}

	/** @see RandomAccessInput#readByteLine() */
	public byte[] readByteLine() throws IOException {
		java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[256];
		int n;
		while ((n = readByteLine(buffer)) > 0) {
			line.write(buffer, 0, n);
			byte last = buffer[n - 1];
			// A CR in the last slot of a full chunk may be followed by an LF that did not fit, so
			// reading goes on. The next call then returns that LF alone, which ends the line.
			if (last == '\n' || (last == '\r' && n < buffer.length)) {
				break;
			}
		}
		// Null only when the end came before any byte of the line.
		return n < 0 && line.size() == 0 ? null : line.toByteArray();
	}

	/** @see RandomAccessInput#createInputStream(long) */
	public InputStream createInputStream(long position) throws IOException {
		// The stream's position is relative to the given start and begins at 0.
		return new ChildStream(this, position);
	}

	/** @see RandomAccessInput#getChildPosition(InputStream) */
	public long getChildPosition(InputStream child) {
		return ((ChildStream) child).position;
	}

	/** @see RandomAccessInput#setChildPosition(InputStream, long) */
	public void setChildPosition(InputStream child, long position) {
		((ChildStream) child).position = position;
	}

	/** @see RandomAccessInput#getChildOffset(InputStream) */
	public long getChildOffset(InputStream child) {
		return ((ChildStream) child).start;
	}

	/** @see RandomAccessInput#createInputChild(long, long, int, boolean) */
	public RandomAccessRO createInputChild(long offset, long length, int byteOrder, boolean writable) throws IOException {
		// A length of 0 means up to the end of the parent: with a parent of 1000 bytes and offset
		// 200, the child covers 800 bytes.
		return new Child(this, offset, length == 0 ? length() - offset : length, byteOrder);
	}

	/**
	 * An input stream over the parent from a start position on;
	 * it keeps its own position and leaves the parent's file pointer as it was.
	 */
	static class ChildStream extends InputStream {
		final RandomAccessInput parent;
		final long start;
		long position;
		private long mark;

		ChildStream(RandomAccessInput parent, long start) {
			this.parent = parent;
			this.start = start;
		}

		public int read() throws IOException {
			// Saving and restoring the parent's pointer lets the parent and several views be read
			// interleaved on one thread.
			long saved = parent.getFilePointer();
			parent.seek(start + position);
			int b = parent.read();
			parent.seek(saved);
			if (b >= 0) {
				position++;
			}
			return b;
		}

		public int read(byte[] buffer, int offset, int count) throws IOException {
			if (count == 0) {
				return 0;
			}
			long saved = parent.getFilePointer();
			parent.seek(start + position);
			int n = parent.read(buffer, offset, count);
			parent.seek(saved);
			if (n > 0) {
				position += n;
			}
			return n;
		}

		public long skip(long n) throws IOException {
			// Bounded by the parent's length, not by its current pointer; skipping only moves the
			// position and reads nothing.
			long count = Math.max(0, Math.min(n, parent.length() - start - position));
			position += count;
			return count;
		}

		public int available() throws IOException {
			// Capped at Integer.MAX_VALUE because the count is returned as an int.
			return (int) Math.max(0, Math.min(Integer.MAX_VALUE, parent.length() - start - position));
		}

		public boolean markSupported() {
			return true;
		}

		public synchronized void mark(int readlimit) {
			// readlimit is ignored; before any mark, reset goes back to the start.
			mark = position;
		}

		public synchronized void reset() {
			position = mark;
		}
	}

	/**
	 * A read only view of a range of the parent;
	 * it keeps its own file pointer and leaves the parent's as it was.
	 */
	static class Child extends AbstractRandomAccessRO {
		final RandomAccessInput parent;
		final long start;
		final long length;
		long position;

		Child(RandomAccessInput parent, long start, long length, int byteOrder) {
			this.parent = parent;
			this.start = start;
			this.length = length;
			// The view reads multi-byte values in its own order, set here and independent of the
			// parent's.
			setByteOrder(byteOrder);
		}

		public int read() throws IOException {
			// Reads stop at the view's length even when the parent has more bytes.
			if (position >= length) {
				return -1;
			}
			long saved = parent.getFilePointer();
			parent.seek(start + position);
			int b = parent.read();
			parent.seek(saved);
			if (b >= 0) {
				position++;
			}
			return b;
		}

		public int read(byte[] buffer, int offset, int count) throws IOException {
			if (count == 0) {
				return 0;
			}
			// Clamped so a block read never crosses the end of the range: with 5 bytes left, a
			// request for 16 reads at most 5.
			count = (int) Math.min(count, length - position);
			if (count <= 0) {
				return -1;
			}
			long saved = parent.getFilePointer();
			parent.seek(start + position);
			int n = parent.read(buffer, offset, count);
			parent.seek(saved);
			if (n > 0) {
				position += n;
			}
			return n;
		}

		public void seek(long position) {
			// Any position is accepted; past length, every read returns -1.
			this.position = position;
		}

		public long getFilePointer() {
			return position;
		}

		public long length() {
			return length;
		}

		/**
		 * Closing a view leaves the parent open.
		 */
		public void close() {
		}
	}
}
