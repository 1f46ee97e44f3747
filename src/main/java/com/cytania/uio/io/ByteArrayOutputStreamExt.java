/*
 * Adds a soft capacity to ByteArrayOutputStream: a write that finds the buffer at capacity posts
 * drain events to the single registered listener and checks whether count dropped. If the listener
 * does not drain, the write goes ahead and the inherited buffer grows past capacity. The drain
 * methods remove bytes from the front, and close keeps posting as long as each round removes
 * something.
 */
package com.cytania.uio.io;

import com.cytania.java.event.ActionEvent;
import com.cytania.java.event.EventListener;
import com.cytania.java.event.EventSource;
import com.cytania.java.event.IActionEvent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A byte buffer that can be drained from the front. With a listener (an ActionListener or
 * an IActionListener), a write that would grow the buffer beyond its capacity first posts
 * an event, whose source's getSource() is this stream, so the listener can drain it;
 * closing posts until the buffer is empty.
 */
public class ByteArrayOutputStreamExt extends ByteArrayOutputStream {
	protected final int capacity;
	protected final EventSource events = new EventSource(this);
	protected EventListener listener;

	public ByteArrayOutputStreamExt() {
		this(32);
	}

	public ByteArrayOutputStreamExt(int capacity) {
		super(Math.max(1, capacity));
		// Values below 1 become 1; the same value also sizes the initial array.
		this.capacity = Math.max(1, capacity);
	}

	public ByteArrayOutputStreamExt(EventListener listener) {
		this(32, listener);
	}

	public ByteArrayOutputStreamExt(int capacity, EventListener listener) {
		this(capacity);
		setActionListener(listener);
	}

	public void setActionListener(EventListener l) {
		// Only one listener is kept: setting a new one unregisters the old one, and null only
		// unregisters.
		if (listener != null) {
			events.removeEventListener(listener);
		}
		listener = l;
		if (l != null) {
			events.addEventListener(l);
		}
	}

	/**
	 * Lets the listener drain the buffer.
	 * @return whether the buffer got smaller
	 */
	protected boolean fireDrain() {
		if (listener == null) {
			return false;
		}
		int before = count;
		// One event of each kind is posted so either listener type is reached. The result is true
		// only if count has dropped by the time both post calls return.
		events.post(new ActionEvent(events, null));
		events.post(new IActionEvent(events, null));
		return count < before;
	}

	public synchronized void write(int b) {
		if (count >= capacity) {
			// If nothing is drained, the byte is still written and the buffer grows past capacity.
			fireDrain();
		}
		super.write(b);
	}

	public synchronized void write(byte[] b, int off, int len) {
		while (len > 0) {
			// Example: with capacity 32, count 30 and len 10, 2 bytes go in and then a drain is
			// requested. If that empties the buffer, the other 8 fit; otherwise all 8 are written
			// at once past capacity.
			int n = Math.min(len, capacity - count);
			if (n <= 0) {
				if (fireDrain()) {
					continue;
				}
				n = len;
			}
			super.write(b, off, n);
			off += n;
			len -= n;
		}
	}

	/**
	 * Moves up to b.length bytes from the front of the buffer into b.
	 * @return the number of bytes moved
	 */
	public synchronized int drain(byte[] b) {
		int n = Math.min(count, b.length);
		// Copies the front n bytes out, then shifts the rest down to index 0, so the buffer always
		// starts at the oldest undrained byte.
		System.arraycopy(buf, 0, b, 0, n);
		System.arraycopy(buf, n, buf, 0, count - n);
		count -= n;
		return n;
	}

	/**
	 * @return all bytes of the buffer, which is then empty
	 */
	public synchronized byte[] drain() {
		// toByteArray returns a copy, so setting count to 0 afterwards does not affect the
		// returned array.
		byte[] b = toByteArray();
		count = 0;
		return b;
	}

	public boolean isDrained() {
		return count == 0;
	}

	public synchronized void writeTo(DataOutput out) throws IOException {
		// Writes the whole buffer without removing anything from it.
		out.write(buf, 0, count);
	}

	public void close() throws IOException {
		// Stops when the buffer is empty or when a round removes nothing, so a missing or idle
		// listener ends the loop.
		while (count > 0 && fireDrain()) {
		}
		super.close();
	}
}
