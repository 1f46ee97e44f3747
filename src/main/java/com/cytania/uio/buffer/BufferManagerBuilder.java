/*
 * Picks a buffer manager by the runtime type of the constructor's source, checked in a fixed
 * order, so a source matching several types takes the first branch. Writable files and random
 * accesses get a DefaultBufferManager over one growing buffer. Read only files and random access
 * inputs are split into fixed-size buffers read on demand. An output stream gets an empty writable
 * manager. An input stream is skipped to the offset, then either read into memory as needed or
 * copied whole into a cache file.
 */
package com.cytania.uio.buffer;

import com.cytania.uio.RandomAccess;
import com.cytania.uio.RandomAccessFileWrapper;
import com.cytania.uio.RandomAccessFileWrapperRO;
import com.cytania.uio.RandomAccessFileX;
import com.cytania.uio.RandomAccessInput;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes the buffer manager for a source: read only for read only files,
 * random access inputs and input streams; writable for writable files,
 * random accesses and output streams.
 */
public class BufferManagerBuilder {
	private final Object source;

	public BufferManagerBuilder(RandomAccessFileX file) {
		source = file;
	}

	public BufferManagerBuilder(InputStream in) {
		source = in;
	}

	public BufferManagerBuilder(OutputStream out) {
		source = out;
	}

	public BufferManagerBuilder(RandomAccess ra) {
		source = ra;
	}

	public BufferManagerBuilder(RandomAccessInput in) {
		source = in;
	}

	/**
	 * @param offset where the range of the source starts (null = at 0)
	 * @param length the length of the range (null = up to the end)
	 * @param bufferSize the size of one buffer
	 * @param cacheFile where an input stream is kept instead of memory (null = memory)
	 */
	public BufferManager create(Long offset, Long length, int bufferSize, File cacheFile) throws IOException {
		long start = offset == null ? 0 : offset.longValue();
		// -1 stands for an open end in every branch below.
		long count = length == null ? -1 : length.longValue();
		if (source instanceof RandomAccessFileX) {
			RandomAccessFileX file = (RandomAccessFileX) source;
			if (file.isWritable()) {
				return new DefaultBufferManager(new RandomAccessFileWrapper(file, start, count, 19789), bufferSize);
			}
			// The wrapper already covers the requested range, so the split starts at 0 with no
			// length; the file is closed along with the manager.
			return split(new RandomAccessFileWrapperRO(file, start, count, 19789), 0, -1, bufferSize, file);
		}
		if (source instanceof RandomAccess) {
			return new DefaultBufferManager((RandomAccess) source, bufferSize);
		}
		if (source instanceof RandomAccessInput) {
			// null as closeable means the input stays open when the manager closes.
			return split((RandomAccessInput) source, start, count, bufferSize, null);
		}
		if (source instanceof OutputStream) {
			return new DefaultBufferManager((OutputStream) source, bufferSize);
		}
		InputStream in = (InputStream) source;
		// Streams may skip fewer bytes than asked, or none; reading one byte then tells a stall
		// from the end, which stops the loop.
		while (start > 0) {
			long skipped = in.skip(start);
			if (skipped <= 0) {
				if (in.read() < 0) {
					break;
				}
				skipped = 1;
			}
			start -= skipped;
		}
		if (cacheFile == null) {
			return new BufferManagerRO(in, count, bufferSize);
		}
		// The stream is copied one buffer at a time, and clear after each write frees the memory
		// buffers already on disk.
		BufferManagerRO stream = new BufferManagerRO(in, count, bufferSize);
		OutputStream out = new FileOutputStream(cacheFile);
		try {
			byte[] chunk = new byte[bufferSize];
			int n;
			// Reads at the running position p; a result of zero or -1 ends the copy.
			for (long p = 0; (n = stream.read(p, chunk, 0, chunk.length)) > 0; p += n) {
				out.write(chunk, 0, n);
				stream.clear(0, p + n);
			}
		} finally {
			// Both are closed even when the copy fails; closing the manager also closes the input
			// stream.
			out.close();
			stream.close();
		}
		// The cache file is reopened and built again over its whole length through the file
		// branch.
		return new BufferManagerBuilder(new RandomAccessFileX(cacheFile, "")).create(null, null, bufferSize, null);
	}

	/** @return a read only manager of buffers of bufferSize bytes over a range of in */
	private static BufferManager split(RandomAccessInput in, long start, long count, int bufferSize,
			java.io.Closeable closeable) throws IOException {
		// end is exclusive; a negative count means up to the input's length.
		long end = count < 0 ? in.length() : start + count;
		// Ceiling division: 10000 bytes from 0 with bufferSize 4096 gives 3 buffers of 4096, 4096
		// and 1808.
		int n = (int) ((end - start + bufferSize - 1) / bufferSize);
		Buffer[] buffers = new Buffer[n];
		for (int i = 0; i < n; i++) {
			long p = start + (long) i * bufferSize;
			// Only the last buffer can be shorter than bufferSize.
			buffers[i] = new RABufferRO(in, p, (int) Math.min(bufferSize, end - p));
		}
		BufferManagerRO manager = new BufferManagerRO(buffers, bufferSize);
		manager.closeable = closeable;
		return manager;
	}
}
