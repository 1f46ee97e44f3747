/*
 * Presents the bytes of a RandomAccessFile from offset on as a stream that starts at 0: seek and
 * getFilePointer add and subtract offset, and reads stop at the range length. A length of -1
 * follows the file's own length; a fixed length grows when writes pass it.
 */
package com.cytania.uio;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Random access input and output to a range of a file.
 */
public class RandomAccessFileWrapper extends AbstractRandomAccess {
	final RandomAccessFile file;
	final long offset;
	/** the length of the range; -1 = up to the end of the file */
	long length;

	public RandomAccessFileWrapper(RandomAccessFile file, int byteOrder) throws IOException {
		this(file, 0, -1, byteOrder);
	}

	public RandomAccessFileWrapper(RandomAccessFile file, long offset, int byteOrder) throws IOException {
		this(file, offset, -1, byteOrder);
	}

	public RandomAccessFileWrapper(RandomAccessFile file, long offset, long length, int byteOrder) throws IOException {
		this.file = file;
		this.offset = offset;
		this.length = length;
		setByteOrder(byteOrder);
		// The file pointer starts at the range start, which is position 0.
		file.seek(offset);
	}

	public int read() throws IOException {
		if (getFilePointer() >= length()) {
			return -1;
		}
		return file.read();
	}

	public int read(byte[] buffer, int off, int count) throws IOException {
		if (count == 0) {
			return 0;
		}
		// Reads are capped at the range end: with length 100 and pointer 98, a request for 10
		// reads at most 2. At or past the end, -1 is returned.
		count = (int) Math.min(count, length() - getFilePointer());
		if (count <= 0) {
			return -1;
		}
		return file.read(buffer, off, count);
	}

	public void write(int b) throws IOException {
		file.write(b);
		grow();
	}

	public void write(byte[] buffer) throws IOException {
		write(buffer, 0, buffer.length);
	}

	public void write(byte[] buffer, int off, int count) throws IOException {
		file.write(buffer, off, count);
		grow();
	}

	/** a fixed range grows when written past its end */
	private void grow() throws IOException {
		if (length >= 0) {
			// With length 10 and pointer 8, writing 4 bytes moves the pointer to 12 and the length
			// to 12.
			length = Math.max(length, getFilePointer());
		}
	}

	public void setLength(long newLength) throws IOException {
		file.setLength(offset + newLength);
		if (length >= 0) {
			length = newLength;
		}
	}

	public void seek(long position) throws IOException {
		file.seek(offset + position);
	}

	public long getFilePointer() throws IOException {
		return file.getFilePointer() - offset;
	}

	public long length() throws IOException {
		return length < 0 ? file.length() - offset : length;
	}

	public void flush() throws IOException {
	}

	public void close() throws IOException {
		file.close();
	}
}
