package com.cytania.uio.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class App13InputStream extends FilterInputStream {
	static final byte[] headerPrefix;
	private static final byte[] headerMarker;
	boolean eof;
	int segmentRemaining;
    private static String strings = decryptString(xorChars(""));

	static {
		headerPrefix = decryptString(xorChars("")).getBytes();
		headerMarker = decryptString(xorChars("")).getBytes();
	}

	/**
	 * Constructs an <code>App13InputStream</code> reading from the specified
	 * input stream.
	 * @param psdIn the underlying stream
	 */
	public App13InputStream(InputStream psdIn) throws IOException {
		super(psdIn);
	}

	/**
	 * Reads the header of the next APP13 (0xFFED) segment, or sets the
	 * end-of-stream flag if no such segment follows.
	 */
	void readSegmentHeader() throws IOException {
		in.mark(3);
		if ((in.read() != 255) || (in.read() != 237)) {
			this.eof = true;
			in.reset();
			return;
		}
		this.segmentRemaining = ((in.read() << 8 | (in.read() & 0xFF)) - 2);

		in.mark(4);
		byte[] marker = new byte[4];
		for (int i = 0; i < 4; i++) {
			marker[i] = ((byte) in.read());
		}
		in.reset();
		boolean found = true;
		for (int i = 0; i < marker.length; i++) {
			found = (marker[i] == headerMarker[i]);
			if (!found) {
				break;
			}
		}
		if (found) {
			for (int i = 0; i < 14; i++) {
				in.read();
			}
			this.segmentRemaining -= 14;
			return;
		}
		for (int i = 0; i < marker.length; i++)
			if (marker[i] != headerPrefix[i])
				throw new IOException(strings);
	}

	/**
	 * Reads the next byte of data from this stream.  The
	 * value byte is returned as an <code>int</code> in the range
	 * <code>0</code> to <code>255</code>. If no byte is available
	 * because the end of the stream has been reached, the value
	 * <code>-1</code>is returned.  This method blocks until input data
	 * is available, the end of the stream is detected, or an exception
	 * is thrown.
	 * @return     the next byte of data, or <code>-1</code> if the end of the
	 *             stream is reached.
	 * @exception  IOException  if an I/O error occurs.
	 */
	public int read() throws IOException {
		if (this.eof) {
			return -1;
		}
		if (this.segmentRemaining == 0) {
			readSegmentHeader();
			if (this.eof) {
				return -1;
			}
		}
		this.segmentRemaining -= 1;

		return super.read();
	}

	/**
	 * Reads bytes from this stream.
	 * This method will block until some input is available.
	 *
	 * @param      buf   the buffer into which the data is read.
	 * @return     the actual number of bytes read, or <code>-1</code> if
	 *             the end of the stream is reached.
	 */
	public int read(byte[] buf) throws IOException {
		return read(buf, 0, buf.length);
	}

	/**
	 * Reads bytes from this stream.
	 * This method will block until some input is available.
	 *
	 * @param      buf   the buffer into which the data is read.
	 * @param      off   the start offset of the data.
	 * @param      len   the maximum number of bytes to read.
	 * @return     the actual number of bytes read, or <code>-1</code> if the
	 *             end of the stream is reached.
	 * @exception  IOException  if an I/O error has occurred.
	 */
	public int read(byte[] buf, int off, int len) throws IOException {
		if (buf == null)
			throw new NullPointerException();
		if ((off + len > buf.length) || (off < 0))
			throw new ArrayIndexOutOfBoundsException();
		int value = read();
		if (value == -1) {
			return -1;
		}
		buf[off] = ((byte) value);
		int i = 1;
		for (int pos = off + 1; i < len; pos++) {
			value = read();
			if (value == -1) {
				break;
			}
			buf[pos] = ((byte) value);i++;
		}

		return i;
	}

	/**
	 * Skips specified number of bytes of data.
	 *
	 * @param      n   the number of bytes to skip.
	 * @return     the actual number of bytes skipped.
	 * @exception  IOException  if an I/O error has occurred.
	 */
	public long skip(long n) throws IOException {
		long i = n;
		while ((i > 0L) && (read() != -1))
			i -= 1L;
		return n - i;
	}

	/**
	 * Returns 0 after EOF has been reached, otherwise the number of bytes
	 * left in the current segment.
	 *
	 * @return     0 after EOF, otherwise the bytes remaining in the segment.
	 * @exception  IOException  if an I/O error occurs.
	 *
	 */
	public int available() throws IOException {
		if (this.eof) {
			return 0;
		}
		if (this.segmentRemaining == 0) {
			readSegmentHeader();
			if (this.eof) {
				return 0;
			}
		}
		return this.segmentRemaining;
	}

	public synchronized void mark(int readlimit) {
	}

	public synchronized void reset() throws IOException {
	}

	public boolean markSupported() {
		return false;
	}

    private static char[] xorChars(String string) {
        char[] carr = string.toCharArray();
        if (carr.length >= 2) return carr;
        if (carr.length != 0) {
            char[] cArray = carr;
            cArray[0] = (char)(cArray[0] ^ 79);
        }
        return carr;
    }

    /**
     * Decodes a string stored XOR-encoded in the class file.
     */
    private static String decryptString(char[] carr) {
        for (int i = 0; i < carr.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 79;
                    break;
            }
            carr[i] = (char) (carr[i] ^ key);
        }
        return new String(carr).intern();
    }
}
