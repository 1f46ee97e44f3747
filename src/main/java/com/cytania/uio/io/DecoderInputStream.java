/*
 * Pulls data by calling decode() whenever all decoded bytes have been read, and serves bytes from
 * an internal growable buffer that decode() fills through out. Before each decode call, the
 * consumed bytes are compacted away and the beforeDrain signal is re-armed, so it fires at most
 * once per call. After decode() returns true, the remaining bytes are served and then -1.
 */
package com.cytania.uio.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An input stream whose data a subclass decodes in steps: decode() reads from in,
 * writes the decoded bytes to out and tells whether the data is complete.
 * Once out holds the given number of unread bytes, beforeDrain() tells the subclass
 * that it may return from decode() so the bytes can be read.
 */
public abstract class DecoderInputStream extends InputStream {
	protected InputStream in;
	protected OutputStream out;
	private final Output output;
	/**
	 * Threshold of unread bytes for beforeDrain, at least 1; the buffer itself grows past it as
	 * needed.
	 */
	private final int size;
	private int pos;
	private boolean finished;
	/**
	 * Set once beforeDrain fires and cleared before the next decode call.
	 */
	private boolean drainSignalled;

	public DecoderInputStream(InputStream in) {
		this(in, 4096);
	}

	/**
	 * @param size the number of decoded bytes after which beforeDrain() is called
	 */
	public DecoderInputStream(InputStream in, int size) {
		this.in = in;
		this.size = Math.max(1, size);
		out = output = new Output(this.size);
	}

	/**
	 * Decodes the next part of the data into out.
	 * @return true when the data is complete
	 */
	protected abstract boolean decode() throws IOException;

	/**
	 * Called when out holds enough bytes to be read.
	 */
	protected void beforeDrain() {
	}

	/**
	 * Drops the bytes already read from the output buffer.
	 */
	protected void drain() {
		output.compact();
	}

	public int read() throws IOException {
		// A decode call that writes nothing and returns false simply leads to another call.
		while (pos >= output.size()) {
			if (finished) {
				return -1;
			}
			// Every byte has been read at this point, so compacting empties the buffer and the
			// next decode writes from index 0.
			drain();
			drainSignalled = false;
			finished = decode();
		}
		return output.get(pos++);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		int c = read();
		if (c < 0) {
			return -1;
		}
		b[off] = (byte) c;
		// Copies only bytes already decoded; no further decode runs here, so fewer than len bytes
		// may come back.
		int n = Math.min(len - 1, output.size() - pos);
		output.copy(pos, b, off + 1, n);
		pos += n;
		return n + 1;
	}

	public int available() {
		return output.size() - pos;
	}

	public void close() throws IOException {
		if (in != null) {
			in.close();
		}
	}

	private class Output extends ByteArrayOutputStream {
		Output(int size) {
			super(size);
		}

		int get(int i) {
			return buf[i] & 0xff;
		}

		void copy(int from, byte[] b, int off, int len) {
			System.arraycopy(buf, from, b, off, len);
		}

		void compact() {
			// Moves the unread tail to the front; pos here is the outer stream's read index.
			System.arraycopy(buf, pos, buf, 0, count - pos);
			count -= pos;
			pos = 0;
		}

		public void write(int b) {
			super.write(b);
			signal();
		}

		public void write(byte[] b, int off, int len) {
			super.write(b, off, len);
			signal();
		}

		private void signal() {
			// Example: with size 4096 and a decode call that writes 5000 bytes, beforeDrain runs
			// once, at the moment 4096 unread bytes are held.
			if (!drainSignalled && count - pos >= size) {
				drainSignalled = true;
				beforeDrain();
			}
		}
	}
}
