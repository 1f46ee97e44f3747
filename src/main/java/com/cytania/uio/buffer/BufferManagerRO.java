/*
 * Keeps buffers in order, with an array of their start positions and a running total, so a
 * position maps to a buffer by binary search. In stream mode, length, getIndex and read call fill
 * until the needed position is covered or the stream ends, after which the source is dropped.
 * Released buffers are never refilled.
 */
package com.cytania.uio.buffer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Read only buffer manager: a list of buffers, to which an input stream,
 * where one is given, adds one buffer of bufferSize bytes at a time as
 * reading goes on.
 */
class BufferManagerRO implements BufferManager {
	final ArrayList<Buffer> buffers = new ArrayList<Buffer>();
	/**
	 * starts[i] is where buffers.get(i) begins; only the first buffers.size() entries are valid,
	 * and the array doubles when full.
	 */
	private long[] starts = new long[16];
	/**
	 * Sum of all buffer lengths, which is also where the next added buffer starts.
	 */
	long total;
	final int bufferSize;
	/** closed with this manager */
	Closeable closeable;

	private InputStream source;
	/**
	 * Compared against total, so it bounds the whole run taken from the stream.
	 */
	private long limit;

	BufferManagerRO(Buffer[] list, int bufferSize) {
		this.bufferSize = bufferSize;
		for (int i = 0; i < list.length; i++) {
			add(list[i]);
		}
	}

	/** @param limit the most bytes to take from source, -1 = all */
	BufferManagerRO(InputStream source, long limit, int bufferSize) {
		this.bufferSize = bufferSize;
		this.source = source;
		this.limit = limit;
		this.closeable = source;
	}

	final void add(Buffer buffer) {
		int n = buffers.size();
		if (n == starts.length) {
			long[] grown = new long[n * 2];
			System.arraycopy(starts, 0, grown, 0, n);
			starts = grown;
		}
		starts[n] = total;
		buffers.add(buffer);
		total += buffer.getLength();
	}

	/** adds the next buffer from the source; @return false at its end */
	private boolean fill() throws IOException {
		if (source == null) {
			return false;
		}
		// Under a limit the last buffer is cut to what remains: limit 10000, bufferSize 4096 and
		// total 8192 give 1808.
		int size = limit < 0 ? bufferSize : (int) Math.min(bufferSize, limit - total);
		byte[] data = new byte[size];
		int n = 0;
		// Loops because a stream read may return fewer bytes than asked.
		while (n < size) {
			int r = source.read(data, n, size - n);
			if (r < 0) {
				break;
			}
			n += r;
		}
		if (n > 0) {
			// Releasable, so clear can free a stream buffer once its bytes are copied elsewhere.
			add(new MemoryBuffer(data, n, true));
		}
		// A short buffer means the stream or the limit ended, so later fills do nothing.
		if (n < bufferSize) {
			source = null;
		}
		return n > 0;
	}

	public long length() throws IOException {
		while (fill()) {
		}
		return total;
	}

	public int getIndex(long position) throws IOException {
		// Fills only until position falls below total or the source runs out.
		while (position >= total && fill()) {
		}
		// the last buffer starting at or before position
		int low = 0;
		int high = buffers.size() - 1;
		while (low < high) {
			// Taking the upper middle makes low always move, so the loop ends; starts 0, 4096,
			// 8192 with position 5000 give index 1.
			int mid = (low + high + 1) >>> 1;
			if (starts[mid] <= position) {
				low = mid;
			} else {
				high = mid - 1;
			}
		}
		// An empty list also gives 0; read guards this by checking total first.
		return low;
	}

	public long getBufferStart(int index) {
		// One past the last index gives total, the end of the run.
		return index < buffers.size() ? starts[index] : total;
	}

	public int getBufferLength(int index) {
		return buffers.get(index).getLength();
	}

	public int read(long position, byte[] b, int offset, int count) throws IOException {
		if (count == 0) {
			return 0;
		}
		int index = getIndex(position);
		if (position >= total) {
			return -1;
		}
		int done = 0;
		while (done < count && index < buffers.size()) {
			int within = (int) (position + done - starts[index]);
			// Positions are relative to each buffer's start: the first buffer may be entered
			// partway, the later ones at 0.
			done += buffers.get(index).read(within, b, offset + done, count - done);
			index++;
			// At the end of the list, one more buffer is pulled from the stream while bytes are
			// still wanted.
			if (index == buffers.size() && done < count) {
				fill();
			}
		}
		return done;
	}

	public void clear(long start, long end) {
		for (int i = 0; i < buffers.size(); i++) {
			Buffer buffer = buffers.get(i);
			// Only buffers lying wholly inside start to end are released; a partly covered one is
			// kept.
			if (starts[i] >= start && starts[i] + buffer.getLength() <= end) {
				buffer.release();
			}
		}
	}

	public void close() throws IOException {
		if (closeable != null) {
			// A manager built from buffers alone has nothing to close.
			closeable.close();
		}
	}
}
