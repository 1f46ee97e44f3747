/*
 * Static helpers that forward array reads to the input and turn a run of bytes into a String. The
 * private constructor keeps the class from being instantiated.
 */
package com.cytania.uio;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reading helpers for random access input.
 */
public class ReadUtil {
	private ReadUtil() {
	}

	public static void readFully(RandomAccessInput in, short[] v) throws IOException {
		in.readFully(v);
	}

	public static void readFully(RandomAccessInput in, char[] v) throws IOException {
		in.readFully(v);
	}

	public static void readFully(RandomAccessInput in, int[] v) throws IOException {
		in.readFully(v);
	}

	public static void readFully(RandomAccessInput in, double[] v) throws IOException {
		in.readFully(v);
	}

	/** @return length bytes read as ISO-8859-1 characters */
	public static String readString(DataInput in, int length) throws IOException {
		byte[] b = new byte[length];
		in.readFully(b);
		// ISO-8859-1 maps every byte to one char, so the result has exactly length chars.
		// readFully fails with EOFException if fewer bytes remain.
		return new String(b, "ISO-8859-1");
	}
}
