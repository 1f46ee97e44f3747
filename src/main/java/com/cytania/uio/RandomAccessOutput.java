/*
 * Adds to DataOutput a movable file pointer, closing, flushing and a byte order that callers can
 * read and change. Besides the single-value writers, each primitive array type has four write
 * forms: the whole array or an offset and length range, each with or without an explicit
 * byteOrder. createOutputStream hands out a second writer for the same target.
 */
package com.cytania.uio;

import java.io.Closeable;
import java.io.DataOutput;
import java.io.Flushable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Random access output with a settable byte order.
 */
public interface RandomAccessOutput extends DataOutput, Seekable, Closeable, Flushable {
	/**
	 * Uses the same int codes as the array classes' constructors, such as 19789 and 18761.
	 */
	int getByteOrder();

	void setByteOrder(int byteOrder);

	/** @return a stream writing from the given position on; its position is kept apart from this file pointer */
	OutputStream createOutputStream(long position) throws IOException;

	/** Writes a short in the given byte order. */
	void writeShort(int v, int byteOrder) throws IOException;

	/** Writes an int in the given byte order. */
	void writeInt(int v, int byteOrder) throws IOException;

	void write(short[] v) throws IOException;

	/**
	 * byteOrder takes the same codes that getByteOrder returns.
	 */
	void write(short[] v, int byteOrder) throws IOException;

	void write(short[] v, int offset, int length) throws IOException;

	void write(short[] v, int offset, int length, int byteOrder) throws IOException;

	void write(char[] v) throws IOException;

	void write(char[] v, int byteOrder) throws IOException;

	void write(char[] v, int offset, int length) throws IOException;

	void write(char[] v, int offset, int length, int byteOrder) throws IOException;

	void write(int[] v) throws IOException;

	void write(int[] v, int byteOrder) throws IOException;

	void write(int[] v, int offset, int length) throws IOException;

	void write(int[] v, int offset, int length, int byteOrder) throws IOException;

	void write(long[] v) throws IOException;

	void write(long[] v, int byteOrder) throws IOException;

	void write(long[] v, int offset, int length) throws IOException;

	void write(long[] v, int offset, int length, int byteOrder) throws IOException;

	void write(float[] v) throws IOException;

	void write(float[] v, int byteOrder) throws IOException;

	void write(float[] v, int offset, int length) throws IOException;

	void write(float[] v, int offset, int length, int byteOrder) throws IOException;

	void write(double[] v) throws IOException;

	void write(double[] v, int byteOrder) throws IOException;

	void write(double[] v, int offset, int length) throws IOException;

	void write(double[] v, int offset, int length, int byteOrder) throws IOException;
}
