/*
 * Presents the bytes of a RandomAccessFile from offset on as a read-only stream that starts at 0.
 * seek and getFilePointer add and subtract offset, reads stop at the fixed length, and a length of
 * -1 follows the file's own length.
 */
package com.cytania.uio;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Read only random access to a range of a file.
 */
public class RandomAccessFileWrapperRO extends AbstractRandomAccessRO {
	final RandomAccessFile file;
	final long offset;
	/** the length of the range; -1 = up to the end of the file */
	final long length;

	public RandomAccessFileWrapperRO(RandomAccessFile file, int byteOrder) throws IOException {
		this(file, 0, -1, byteOrder);
	}

	public RandomAccessFileWrapperRO(RandomAccessFile file, long offset, int byteOrder) throws IOException {
		this(file, offset, -1, byteOrder);
	}

	public RandomAccessFileWrapperRO(RandomAccessFile file, long offset, long length, int byteOrder) throws IOException {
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
		// With length 100 and pointer 98, a request for 10 reads at most 2; at or past the end -1
		// is returned instead of 0.
		count = (int) Math.min(count, length() - getFilePointer());
		if (count <= 0) {
			return -1;
		}
		return file.read(buffer, off, count);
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

	public void close() throws IOException {
		file.close();
	}
}
