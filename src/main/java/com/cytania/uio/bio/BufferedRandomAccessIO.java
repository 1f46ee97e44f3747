/*
 * Gives a seekable stream over an IOController by keeping its own position and passing it with
 * every read and write, so the controller's window does the caching. Length comes from the
 * controller and can not be changed.
 */
package com.cytania.uio.bio;

import com.cytania.uio.AbstractRandomAccess;

import java.io.IOException;

/**
 * Random access to the content of an IOController.
 */
public class BufferedRandomAccessIO extends AbstractRandomAccess {
	protected final IOController controller;
	protected long position;

	/**
	 * @param byteOrder 19789 ("MM"), 18761 ("II") or 0 for the default (MM)
	 */
	public BufferedRandomAccessIO(IOController controller, int byteOrder) {
		this.controller = controller;
		// Zero leaves the byte order the base class already has.
		if (byteOrder != 0) {
			setByteOrder(byteOrder);
		}
	}

	public int read() throws IOException {
		byte[] b = new byte[1];
		// A block read of 0 or -1 both become -1, end of data.
		return read(b, 0, 1) <= 0 ? -1 : b[0] & 0xff;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		int n = controller.read(position, b, off, len);
		// The position moves only on a positive count, so reading at the end leaves it in place.
		if (n > 0) {
			position += n;
		}
		return n;
	}

	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		// The controller throws for read only content before the position advances.
		controller.write(position, b, off, len);
		position += len;
	}

	public void seek(long pos) {
		position = pos;
	}

	public long getFilePointer() {
		return position;
	}

	public long length() throws IOException {
		return controller.length();
	}

	public void setLength(long length) throws IOException {
		throw new IOException("fixed length");
	}

	public void flush() {
	}

	public void close() throws IOException {
		// Closing passes through to the controller, which closes the content.
		controller.close();
	}
}
