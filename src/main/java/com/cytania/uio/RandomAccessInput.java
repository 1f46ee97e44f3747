/*
 * Extends DataInput with a length, a byte order that can be read and set, reads into arrays of
 * wider types, and line reads as raw bytes. It also makes child streams and views that share the
 * source but keep their own position.
 */
package com.cytania.uio;

import java.io.Closeable;
import java.io.DataInput;
import java.io.IOException;
import java.io.InputStream;

/**
 * Random access input with a settable byte order
 * (19789 = "MM", big endian; 18761 = "II", little endian).
 */
public interface RandomAccessInput extends DataInput, Seekable, Closeable {
	/**
	 * The total byte count of the input, independent of the current position.
	 */
	long length() throws IOException;

	/**
	 * The implementations return the next byte as 0..255, or -1 at the end.
	 */
	int read() throws IOException;

	int read(byte[] buffer) throws IOException;

	int read(byte[] buffer, int offset, int count) throws IOException;

	void readFully(short[] v) throws IOException;

	void readFully(short[] v, int offset, int length) throws IOException;

	void readFully(char[] v) throws IOException;

	void readFully(char[] v, int offset, int length) throws IOException;

	void readFully(int[] v) throws IOException;

	void readFully(int[] v, int offset, int length) throws IOException;

	void readFully(long[] v) throws IOException;

	void readFully(long[] v, int offset, int length) throws IOException;

	void readFully(float[] v) throws IOException;

	void readFully(float[] v, int offset, int length) throws IOException;

	void readFully(double[] v) throws IOException;

	void readFully(double[] v, int offset, int length) throws IOException;

	/** Reads a short in the given byte order. */
	short readShort(int byteOrder) throws IOException;

	/** Reads an int in the given byte order. */
	int readInt(int byteOrder) throws IOException;

	/**
	 * A long can hold every unsigned 32-bit value, up to 4294967295.
	 */
	long readUnsignedInt() throws IOException;

	/** @return the bytes up to and including the next line end, null at the end of input */
	byte[] readByteLine() throws IOException;

	/** Reads up to and including the next line end into buffer; @return the count, -1 at the end of input */
	int readByteLine(byte[] buffer) throws IOException;

	int getByteOrder();

	void setByteOrder(int byteOrder);

	/** @return a stream reading from the given position on; its position is kept apart from this file pointer */
	InputStream createInputStream(long position) throws IOException;

	/** @return a view of length bytes (0 = up to the end) from offset on */
	RandomAccessRO createInputChild(long offset, long length, int byteOrder, boolean writable) throws IOException;

	/** @return the position of a stream made by createInputStream, relative to its start */
	long getChildPosition(InputStream child);

	/**
	 * Positions are relative to the child's start, so the absolute position is
	 * getChildOffset(child) plus this value.
	 */
	void setChildPosition(InputStream child, long position);

	/** @return the start of a stream made by createInputStream */
	long getChildOffset(InputStream child);
}
