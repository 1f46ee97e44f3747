/*
 * Caches one window of a Content. A read outside the window reloads it from the requested
 * position, and a read inside copies from it, returning at most what is left of the window. Writes
 * go straight to the content and empty the window, so the next read loads fresh bytes.
 */
package com.cytania.uio.bio;

import com.cytania.uio.bio.content.Content;

import java.io.IOException;

/**
 * Reads a Content through a buffer of fixed size and writes through to it.
 */
public class IOController {
	protected final Content content;
	protected final byte[] buffer;
	/** content position of buffer[0] */
	protected long bufferStart;
	protected int bufferLength;

	public IOController(int bufferSize, Content content) {
		this.content = content;
		this.buffer = new byte[Math.max(1, bufferSize)];
	}

	public long length() throws IOException {
		return content.length();
	}

	/**
	 * Reads up to len bytes at position pos.
	 * @return the number of bytes read, -1 at the end of the content
	 */
	public int read(long pos, byte[] b, int off, int len) throws IOException {
		if (pos < bufferStart || pos >= bufferStart + bufferLength) {
			bufferStart = pos;
			bufferLength = 0;
			// Past the end no load is made; a window of zero bytes then gives -1.
			if (pos < content.length()) {
				bufferLength = Math.max(0, content.load(pos, 0, buffer));
			}
			if (bufferLength == 0) {
				return -1;
			}
		}
		int i = (int) (pos - bufferStart);
		// Example: window 100 to 149, a read at 140 for 20 bytes returns 10.
		int n = Math.min(len, bufferLength - i);
		System.arraycopy(buffer, i, b, off, n);
		return n;
	}

	/**
	 * Writes len bytes at position pos to the content.
	 */
	public void write(long pos, byte[] b, int off, int len) throws IOException {
		if (!content.writable()) {
			throw new IOException("read only");
		}
		content.save(pos, off, b, len);
		// Emptying the window forces the next read to reload.
		bufferLength = 0;
	}

	public void close() throws IOException {
		content.close();
	}
}
