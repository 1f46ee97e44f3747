package com.cytania.uio.io;

import com.cytania.uio.RandomAccessInput;

import java.io.Closeable;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Static helpers for streams.
 */
public class IOutils {
	private static final int BUFFER_SIZE = 8192;

	/**
	 * Closes a stream or random access source, ignoring errors and null.
	 */
	public static void closeStream(Object stream) {
		if (stream instanceof Closeable) {
			try {
				((Closeable) stream).close();
			} catch (IOException e) {
				// closing quietly
			}
		}
	}

	/**
	 * Reads b.length bytes.
	 * @throws UnexpectedEOFException if the stream ends before
	 */
	public static void readFully(InputStream in, byte[] b) throws IOException {
		if (readFully2(in, b) < b.length) {
			throw new UnexpectedEOFException();
		}
	}

	/**
	 * Reads up to b.length bytes, until the stream ends.
	 * @return the number of bytes read
	 */
	public static int readFully2(InputStream in, byte[] b) throws IOException {
		int n = 0;
		while (n < b.length) {
			int r = in.read(b, n, b.length - n);
			if (r < 0) {
				break;
			}
			n += r;
		}
		return n;
	}

	/**
	 * Copies length bytes of the stream to out.
	 */
	public static void copy(long length, InputStream in, DataOutput out) throws IOException {
		byte[] b = new byte[(int) Math.min(BUFFER_SIZE, Math.max(length, 1))];
		while (length > 0) {
			int r = in.read(b, 0, (int) Math.min(b.length, length));
			if (r < 0) {
				throw new UnexpectedEOFException();
			}
			out.write(b, 0, r);
			length -= r;
		}
	}

	/**
	 * Copies length bytes from position start of in to out.
	 * @return the number of bytes copied
	 */
	public static long copy(long start, long length, RandomAccessInput in, DataOutput out) throws IOException {
		byte[] b = new byte[(int) Math.min(BUFFER_SIZE, Math.max(length, 1))];
		in.seek(start);
		long done = 0;
		while (done < length) {
			int r = in.read(b, 0, (int) Math.min(b.length, length - done));
			if (r < 0) {
				break;
			}
			out.write(b, 0, r);
			done += r;
		}
		return done;
	}

	/**
	 * Copies length bytes from position start of in to out.
	 * @return the number of bytes copied
	 */
	public static long copy(long start, long length, RandomAccessInput in, OutputStream out) throws IOException {
		byte[] b = new byte[(int) Math.min(BUFFER_SIZE, Math.max(length, 1))];
		in.seek(start);
		long done = 0;
		while (done < length) {
			int r = in.read(b, 0, (int) Math.min(b.length, length - done));
			if (r < 0) {
				break;
			}
			out.write(b, 0, r);
			done += r;
		}
		return done;
	}

	/**
	 * Copies in from position start to its end to out.
	 */
	public static void copy(RandomAccessInput in, long start, OutputStream out) throws IOException {
		copy(start, in.length() - start, in, out);
	}

	private static int read(InputStream in) throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new EOFException();
		}
		return b;
	}

	public static int readIntBE(InputStream in) throws IOException {
		return (read(in) << 24) | (read(in) << 16) | (read(in) << 8) | read(in);
	}

	public static int readIntLE(InputStream in) throws IOException {
		return read(in) | (read(in) << 8) | (read(in) << 16) | (read(in) << 24);
	}

	public static int readShortBE(InputStream in) throws IOException {
		return (short) ((read(in) << 8) | read(in));
	}

	public static int readShortLE(InputStream in) throws IOException {
		return (short) (read(in) | (read(in) << 8));
	}

	public static long readLongBE(InputStream in) throws IOException {
		return ((long) readIntBE(in) << 32) | (readIntBE(in) & 0xffffffffL);
	}

	public static long readLongLE(InputStream in) throws IOException {
		return (readIntLE(in) & 0xffffffffL) | ((long) readIntLE(in) << 32);
	}

	/** reads an int in "II" (little-endian) order */
	public static int readInt49(InputStream in) throws IOException {
		return readIntLE(in);
	}

	/** reads a short in "II" (little-endian) order */
	public static int readShort49(InputStream in) throws IOException {
		return readShortLE(in);
	}

	/** reads an int in "MM" (big-endian) order at the current position */
	public static int readInt4D(RandomAccessInput in) throws IOException {
		return readIntBE(in);
	}

	/** reads a big-endian int at the current position, whatever the byte order of in */
	public static int readIntBE(RandomAccessInput in) throws IOException {
		byte[] b = new byte[4];
		in.readFully(b);
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}

	/** decodes UTF-8 text */
	public static String readUTF(byte[] b) throws IOException {
		return readUTF(b, 0, b.length);
	}

	/** decodes UTF-8 text */
	public static String readUTF(byte[] b, int off, int len) throws IOException {
		return new String(b, off, len, StandardCharsets.UTF_8);
	}

	/** prints a byte as two hex digits */
	public static void printHexByte(byte b) {
		System.out.print(Character.forDigit((b >> 4) & 0x0f, 16));
		System.out.print(Character.forDigit(b & 0x0f, 16));
	}

	/**
	 * Reads one line (ended by LF, CR or CR LF) and keeps its first bytes in b.
	 * @return the number of bytes read, line end included
	 */
	public static int readByteLine(byte[] b, CountInputStream in) throws IOException {
		int n = 0;
		while (true) {
			int c = in.read();
			if (c < 0) {
				return n;
			}
			n++;
			if (c == '\n') {
				return n;
			}
			if (c == '\r') {
				int d = in.read();
				if (d == '\n') {
					n++;
				} else if (d >= 0) {
					in.unread(d);
				}
				return n;
			}
			if (n <= b.length) {
				b[n - 1] = (byte) c;
			}
		}
	}

	/**
	 * Skips the rest of the line.
	 * @return the number of bytes skipped, line end included
	 */
	public static int skipToNextLine(CountInputStream in) throws IOException {
		return readByteLine(new byte[0], in);
	}

	/**
	 * @return the lowest nBits bits of value as a string of 0 and 1
	 */
	public static String toBinaryString(int value, int nBits) {
		StringBuilder s = new StringBuilder(nBits);
		for (int i = nBits - 1; i >= 0; i--) {
			s.append((value >>> i) & 1);
		}
		return s.toString();
	}
}
