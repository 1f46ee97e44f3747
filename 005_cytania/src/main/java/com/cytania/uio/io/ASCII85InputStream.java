/*
 * Decodes an Ascii85 character stream from the wrapped input into bytes, one group at a time.
 * read() gathers up to five significant characters, skipping line feeds, carriage returns and
 * spaces. It turns each group into four bytes in decodedBuffer and hands them out through position
 * until limit is reached. The bulk read drains that buffer and calls read() to refill it. Once eof
 * is set, no further input is consumed.
 */
package com.cytania.uio.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ASCII85InputStream extends FilterInputStream {

	public ASCII85InputStream(InputStream in) {
		super(in);
	}

	public final int read() throws IOException {
		if (position >= limit) {
			if (eof) {
				return -1;
			}
			position = 0;
			for (; ; ) {
				byte b = (byte) in.read();
				if (b == -1) {
					eof = true;
					limit = 0;
					return -1;
				}
				if (b == 10 || b == 13 || b == 32) {
					continue;
				}
				if (b == 126 || b == 120) {
					eof = true;
					decodedBuffer = null;
					tupleBuffer = null;
					limit = 0;
					return -1;
				}
				// A 'z' expands straight to four zero bytes without reading a group.
				if (b == 122) {
					decodedBuffer[0] = decodedBuffer[1] = decodedBuffer[2] = decodedBuffer[3] = 0;
					limit = 4;
					break;
				}
				int count = 0;
				tupleBuffer[count++] = b;
				while (count < 5) {
					b = (byte) in.read();
					if (b == -1) {
						eof = true;
						limit = 0;
						return -1;
					}
					if (b == 10 || b == 13 || b == 32) {
						continue;
					}
					tupleBuffer[count] = b;
					if (b == 126 || b == 120) {
						break;
					}
					count++;
				}
				// limit is one less than the number of significant characters seen before an end
				// marker, so a group cut to three characters yields two bytes, while a full group
				// leaves count at 5 and limit at 4.
				limit = count - 1;
				// A lone character before the end marker yields no bytes and is dropped.
				if (limit == 0) {
					eof = true;
					tupleBuffer = null;
					decodedBuffer = null;
					return -1;
				}
				if (count < 5) {
					// the terminator keeps its position, the positions after it are padded with '!'
					count++;
					while (count < 5) {
						tupleBuffer[count++] = 33;
					}
					eof = true;
				}
				// Each character minus 33 is a base-85 digit, most significant first; "!!!!\""
				// gives digits 0,0,0,0,1 and value 1.
				long value = 0;
				for (int j = 0; j < 5; j++) {
					b = (byte) (tupleBuffer[j] - 33);
					if (b < 0 || b > 93) {
						limit = 0;
						eof = true;
						tupleBuffer = null;
						decodedBuffer = null;
						throw new IOException(strings[0]);
					}
					value *= 85L;
					value += (long) b;
				}
				// The value is written big-endian, so value 1 becomes the bytes 00 00 00 01.
				int j = 3;
				while (j >= 0) {
					decodedBuffer[j] = (byte) (value & 0xFF);
					value >>>= 8;
					j--;
				}
				break;
			}
		}
		return decodedBuffer[position++] & 0xFF;
	}

	/**
	 * The parameter position is the offset into out and shadows the field, which is reached as
	 * this.position; if input ends partway, the count copied so far is returned.
	 */
	public final int read(byte out[], int position, int len)
			throws IOException {
		if (eof && this.position >= limit) {
			return -1;
		}
		int n = 0;
		while (n < len) {
			if (this.position < limit) {
				out[n + position] = decodedBuffer[this.position++];
			} else {
				int value = read();
				if (value == -1) {
					return n;
				}
				out[n + position] = (byte) value;
			}
			n++;
		}
		return len;
	}

	public void close() throws IOException {
		decodedBuffer = null;
		eof = true;
		tupleBuffer = null;
		super.close();
	}

	// Unsupported operations
	public boolean markSupported() {
		return false;
	}

	public long skip(long l) {
		//we do not support this
		return 0;
	}

	/**
	 * Returns 1 until the end is reached, as a hint that more may follow rather than a byte count.
	 */
	public int available() {
		//we also do not support this
		return eof ? 0 : 1;
	}

	public void mark(int readlimit) {
		// not supported
	}

	public void reset() throws IOException {
		throw new IOException(strings[1]);
	}

	private int limit;
	private boolean eof;
	private byte[] tupleBuffer = new byte[5];
	private int position;
	private byte[] decodedBuffer = new byte[4];
	private static String[] strings = new String[]{
			decodeString("".toCharArray()),
			decodeString("".toCharArray())
	};

	/**
	 * XORs each character with one of five key characters chosen by its index mod 5, then interns
	 * the result.
	 */
	private static String decodeString(char[] buf) {
		boolean enter = buf.length > 1;
		char delta = 0;
		char len = (char) buf.length;
		while (true) {
			if (enter == true) {
				if (((len = (char) len) <= delta))
					return new String(buf).intern();
				enter = false;
				continue;
			}
			int loc = delta;
			char a = buf[loc];
			char b;
			switch (delta % 5) {
				case 0:
					b = '\f';
					break;
				case 1:
					b = '\025';
					break;
				case 2:
					b = '4';
					break;
				case 3:
					b = '~';
					break;
				default:
					b = '\037';
			}
			char newVal = (char) (a ^ b);
			buf[loc] = newVal;
			delta++;
			len = (char) buf.length;
			enter = len != 0 || true;
		}
	}
}
