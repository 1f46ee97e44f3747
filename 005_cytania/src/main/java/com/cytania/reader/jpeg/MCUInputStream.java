/*
 * Wraps an entropy-coded JPEG scan and hands out its bytes until a marker other than 0xFF00 or
 * 0xFFFF appears or the input ends. fillBuffer copies up to about 1020 bytes at a time into buf
 * through baos; read serves them and counts them. The stopping marker is pushed back with mark and
 * reset so the wrapped stream stays positioned on it.
 */
package com.cytania.reader.jpeg;

import com.cytania.uio.io.ByteArrayOutputStream2;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MCUInputStream extends FilterInputStream {
	/**
	 * Bytes actually returned by read, including those consumed by skip.
	 */
	long readCount;
	int l;
	/**
	 * Next index to serve in buf; l is the number of valid bytes.
	 */
	int p;
	byte[] buf = new byte[1024];
	boolean finished;

	ByteArrayOutputStream2 baos = new ByteArrayOutputStream2(buf);

	public MCUInputStream(InputStream in) {
		super(in);
	}

	public int read() throws IOException {
		if (p >= l) {
			if (finished) {
				return -1;
			}
			fillBuffer();
		}
		if (p < l) {
			readCount++;
			return buf[p++] & 0xff;
		} else {
			return -1;
		}
	}

	public long getReadCount() {
		return readCount;
	}

	public boolean isFinished() {
		return finished;
	}

	protected void fillBuffer() throws IOException {
		if (finished) {
			return;
		}
		baos.reset();
		int v = 0;
		// Four bytes of slack let a two-byte 0xFF pair be written after the size check without
		// exceeding buf.
		final int border = buf.length - 4;
		while (baos.getCount() < border) {
			// Marks before each byte so that reset can step back to the 0xFF of a marker.
			in.mark(5);
			v = in.read();
			if (v < 0) {
				finished = true;
				break;
			}
			if (v == 0xff) {
				// keep 0xff00 and 0xffff, any other marker ends the scan
				int x = v;
				v = in.read();
				if (v != 0 && v != 0xff) {
					// Rewinds to before the 0xFF, so the marker, or an 0xFF at end of input, is
					// still unread in the wrapped stream.
					in.reset();
					finished = true;
					break;
				}
				baos.write(x);
				baos.write(v);
			} else {
				baos.write(v);
			}
		}
		l = baos.getCount();
		p = 0;
	}

	public long skip(long n) throws IOException {
		long count = 0;
		while (count < n) {
			int v = read();
			if (v == -1) {
				break;
			}
			count++;
		}
		return count;
	}

	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	/**
	 * A null array skips len bytes instead of reading them. An IOException stops the loop, and the
	 * bytes read so far are still returned; -1 means none were read.
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		if (b == null) {
			return (int) skip(len);
		} else if (len <= 0) {
			return 0;
		} else {
			int p = 0;
			try {
				while (p < len) {
					int v = read();
					if (v == -1) {
						break;
					} else {
						b[p] = (byte) v;
						p++;
					}
				}
			} catch (IOException ex) {
			}
			return (p == 0) ? -1 : p;
		}
	}
}
