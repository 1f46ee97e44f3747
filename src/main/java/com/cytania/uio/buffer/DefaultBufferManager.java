/*
 * Adds writing to the read only manager: a write beyond the end first writes zeros up to the
 * position, and total is moved each time the last buffer grows. flush either streams the unsent
 * tail to the output stream or flushes the random access.
 */
package com.cytania.uio.buffer;

import com.cytania.uio.RandomAccess;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writable buffer manager. Writes past the end grow the last buffer
 * as far as it can grow, then add buffers held in memory.
 * Where an output stream is the target, flush hands it the bytes
 * written since the last flush.
 */
public class DefaultBufferManager extends BufferManagerRO implements MutableBufferManager {
	private OutputStream target;
	private long flushed;

	public DefaultBufferManager(Buffer[] buffers) {
		// Buffers appended later to such a manager hold 65536 bytes.
		super(buffers, 65536);
	}

	DefaultBufferManager(OutputStream target, int bufferSize) {
		super(new Buffer[0], bufferSize);
		this.target = target;
		this.closeable = target;
	}

	DefaultBufferManager(RandomAccess target, int bufferSize) throws IOException {
		super(new Buffer[] { new RABuffer(target) }, bufferSize);
		this.closeable = target;
	}

	public void write(long position, byte[] b, int offset, int count) throws IOException {
		if (position > total) {
			byte[] zeros = new byte[(int) (position - total)];
			// The recursive call starts exactly at total, so it does not recurse again.
			write(total, zeros, 0, zeros.length);
		}
		int done = 0;
		while (done < count) {
			long p = position + done;
			int last = buffers.size() - 1;
			// Positions at or past the end always go to the last buffer, the only one allowed to
			// grow.
			int index = p < total ? getIndex(p) : last;
			Buffer buffer = index < 0 ? null : buffers.get(index);
			// With no buffer yet, or the last one full at the end, an empty memory buffer is
			// appended and the same position is tried again.
			if (buffer == null || (p >= total && buffer.getCapacity() <= buffer.getLength())) {
				add(new MemoryBuffer(new byte[bufferSize], 0, false));
				continue;
			}
			int within = (int) (p - getBufferStart(index));
			// Example: last buffer at 0 with capacity 4096 and length 4000, writing 200 at 4000:
			// 96 go here, then a new buffer takes 104.
			int room = (index == last ? buffer.getCapacity() : buffer.getLength()) - within;
			int n = Math.min(count - done, room);
			buffer.write(within, b, offset + done, n);
			if (index == last) {
				total = getBufferStart(index) + buffer.getLength();
			}
			done += n;
		}
	}

	public void flush() throws IOException {
		if (target != null) {
			byte[] chunk = new byte[bufferSize];
			while (flushed < total) {
				// Sends chunks of bufferSize from the first unsent position, so each byte reaches
				// the stream once.
				int n = read(flushed, chunk, 0, (int) Math.min(chunk.length, total - flushed));
				target.write(chunk, 0, n);
				flushed += n;
			}
			target.flush();
		} else if (closeable instanceof RandomAccess) {
			((RandomAccess) closeable).flush();
		}
	}

	public void close() throws IOException {
		flush();
		super.close();
	}
}
