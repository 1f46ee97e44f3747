/*
 * Static helpers that write primitive arrays to an output, either converting to bytes here or
 * forwarding to the output's own array writers.
 */
package com.cytania.uio;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Writing helpers for random access output.
 */
public class WriteUtil {
	private WriteUtil() {
	}

	/** Writes the shorts in the given byte order. */
	public static void write(DataOutput out, short[] v, int byteOrder) throws IOException {
		byte[] b = new byte[v.length << 1];
		// Only 19789 gives big endian; any other code, 0 included, writes little endian, and all 2
		// * v.length bytes go out in one write.
		Transformer.shortToByte(v, 0, v.length, b, 0, byteOrder == 19789);
		out.write(b);
	}

	/** Writes the shorts in the byte order of out. */
	public static void write(RandomAccessOutput out, short[] v) throws IOException {
		out.write(v);
	}

	/** Writes the ints in the byte order of out. */
	public static void write(RandomAccessOutput out, int[] v) throws IOException {
		out.write(v);
	}
}
