/*
 * Passes through the entropy-coded bytes of a JPEG scan and stops at the first marker that is
 * neither a stuffed 0xFF 0x00 nor a 0xFF 0xFF fill pair. fillBuffer gathers bytes into output and
 * sets bufferLimit from its count, read() serves them one at a time and readCount totals the bytes
 * delivered.
 */
package com.cytania.reader.jpeg;

import com.cytania.uio.io.ByteArrayOutputStream2;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MCUInputStream extends FilterInputStream {
	long readCount;
	int bufferLimit;
	int bufferPos;
	byte buffer[] = new byte[1024];
	boolean finished;
	ByteArrayOutputStream2 output;

	public MCUInputStream(InputStream is) {
		super(is);
		output = new ByteArrayOutputStream2(buffer);
	}

	public int read() throws IOException {
		if (bufferPos >= bufferLimit) {
			if (finished)
				return -1;
			fillBuffer();
		}
		if (bufferPos < bufferLimit) {
			readCount++;
			return buffer[bufferPos++] & 0xFF;
		}
		return -1;
	}

	public long getReadCount() {
		return readCount;
	}

	public boolean isFinished() {
		return finished;
	}

	protected void fillBuffer() throws IOException {
		if (finished)
			return;
		output.reset();
		// Filling stops once output reaches buffer.length - 4 (1020) bytes, so a pair written at
		// count 1019 ends at 1021, still within 1024.
		for (int c = 0, j = -1, k = buffer.length - 4; output.getCount() < k; ) {
			// The mark lets reset() step back to the 0xFF byte, leaving the ending marker unread
			// in the underlying stream.
			in.mark(5);
			j = in.read();

			if (j < 0) {
				finished = true;
				break;
			}
			if (j == 255) {
				c = j;
				j = in.read();
				// any marker other than a stuffed byte or fill byte ends the data
				if (j != 0 && j != 255) {
					in.reset();
					finished = true;
					break;
				}
				output.write(c);
				output.write(j);
			} else {
				output.write(j);
			}
		}
		bufferLimit = output.getCount();
		bufferPos = 0;
	}

	public long skip(long n) throws IOException {
		long res = 0;
		for (; res < n; ) {
			if (read() == -1) {
				break;
			}
			res++;
		}
		return res;
	}

	public int read(byte b[]) throws IOException {
		return read(b, 0, b.length);
	}

	public int read(byte b[], int off, int len) throws IOException {
		// A null array skips len bytes instead of copying them.
		if (b == null)
			return (int) skip(len);

		if (len <= 0) {
			return 0;
		}
		int c;
		int i = 0;
		try {
			for (; i < len; ) {
				c = read();
				if (c == -1)
					break;
				b[off + i++] = (byte) c;
			}
		} catch (IOException e) {
		}

		// The result is -1 only when no byte was read; an IOException after some bytes ends the
		// loop and returns that partial count.
		return i == 0 ? -1 : i;
	}
}
