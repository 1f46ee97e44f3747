/*
 * Defines a byte sequence reached by offset in four forms: an array slice, a range of a random
 * access input, two blobs joined, and a replaceable reference. getInputStream returns a stream
 * that reads ahead at most 4096 bytes at a time through get. Its position is a plain field, so
 * getChildPosition and setChildPosition touch it directly, and the next read refills the
 * read-ahead when the position lies outside it.
 */
package com.cytania.uio.blob;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * A sequence of bytes of known length, read and written at offsets,
 * with streams over it whose position can be asked for and set.
 */
public abstract class Blob {
	/**
	 * -1 marks the length as not computed yet; getLength keeps the first computeLength result
	 * here.
	 */
	private long length = -1;
	private final HashMap properties = new HashMap();

	/**
	 * Copies bytes from offset into buffer.
	 * @return the number of bytes copied
	 */
	public abstract int get(long offset, byte[] buffer) throws IOException;

	/**
	 * @return the bytes from offset on, up to len of them
	 */
	public abstract byte[] get(long offset, int len) throws IOException;

	public abstract void set(long offset, byte[] data) throws IOException;

	protected abstract long computeLength() throws IOException;

	public abstract boolean writable();

	/**
	 * Frees what the blob holds beyond its content.
	 */
	public abstract void clear();

	public long getLength() throws IOException {
		if (length < 0) {
			length = computeLength();
		}
		return length;
	}

	/**
	 * @return a stream reading the blob from its start
	 */
	public InputStream getInputStream() throws IOException {
		return new BlobInputStream();
	}

	/**
	 * @return the position of a stream made by getInputStream
	 */
	public long getChildPosition(InputStream child) {
		// Throws ClassCastException for a stream not made by getInputStream.
		return ((BlobInputStream) child).position;
	}

	/**
	 * Moves a stream made by getInputStream to position.
	 */
	public void setChildPosition(InputStream child, long position) {
		((BlobInputStream) child).position = position;
	}

	public void setProperty(Object key, Object value) {
		properties.put(key, value);
	}

	/**
	 * The int is boxed so it is stored like any other value.
	 */
	public void setProperty(Object key, int value) {
		properties.put(key, Integer.valueOf(value));
	}

	class BlobInputStream extends InputStream {
		/**
		 * Moved by read and skip, and also set from outside through setChildPosition.
		 */
		long position;
		/** bytes of the blob from bufferStart on, read ahead */
		private byte[] buffer = new byte[0];
		/**
		 * The read-ahead covers bufferStart up to bufferStart+bufferLength-1; a position outside
		 * that forces a refill.
		 */
		private long bufferStart;
		private int bufferLength;

		public int read() throws IOException {
			byte[] b = new byte[1];
			return read(b, 0, 1) <= 0 ? -1 : b[0] & 0xff;
		}

		public int read(byte[] b, int off, int len) throws IOException {
			if (len == 0) {
				return 0;
			}
			// A miss, e.g. after setChildPosition jumped away, refills from the current position.
			if (position < bufferStart || position >= bufferStart + bufferLength) {
				// Fewer than 4096 near the end: length 5000 at position 4096 gives 904.
				int n = (int) Math.min(4096, getLength() - position);
				if (n <= 0) {
					return -1;
				}
				// The kept array only grows, so it is reused across refills.
				if (buffer.length < n) {
					buffer = new byte[n];
				}
				// get fills up to the whole array it is given, so when the kept array is larger
				// than n, a temporary of exactly n bytes is passed instead and copied back.
				byte[] t = n == buffer.length ? buffer : new byte[n];
				bufferLength = Math.min(get(position, t), n);
				if (t != buffer) {
					System.arraycopy(t, 0, buffer, 0, Math.max(0, bufferLength));
				}
				bufferStart = position;
				// An empty get leaves an empty read-ahead and signals the end.
				if (bufferLength <= 0) {
					bufferLength = 0;
					return -1;
				}
			}
			int i = (int) (position - bufferStart);
			// At most what the read-ahead holds, so callers may get fewer bytes than asked.
			int r = Math.min(len, bufferLength - i);
			System.arraycopy(buffer, i, b, off, r);
			position += r;
			return r;
		}

		public long skip(long n) throws IOException {
			// Clamped between zero and the bytes left, so skip never moves backward or past the
			// end.
			long s = Math.max(0, Math.min(n, getLength() - position));
			position += s;
			return s;
		}

		public int available() throws IOException {
			// Capped at Integer.MAX_VALUE for blobs beyond int range.
			return (int) Math.max(0, Math.min(Integer.MAX_VALUE, getLength() - position));
		}
	}

	/**
	 * The bytes of an array (or a part of it).
	 */
	public static class BaBlob extends Blob {
		/**
		 * The caller's array itself; set writes into it.
		 */
		protected final byte[] data;
		protected final int offset;
		protected final int len;

		public BaBlob(byte[] data) {
			this(data, 0, data.length);
		}

		public BaBlob(byte[] data, int offset, int len) {
			this.data = data;
			this.offset = offset;
			this.len = len;
		}

		public int get(long off, byte[] buffer) {
			// Copies what fits in buffer and lies before len: len 10, off 7 and a 5-byte buffer
			// give 3.
			int n = (int) Math.max(0, Math.min(buffer.length, len - off));
			System.arraycopy(data, (int) (offset + off), buffer, 0, n);
			return n;
		}

		public byte[] get(long off, int count) {
			// Sized to what remains from off: len 10, off 8, count 5 gives 2 bytes.
			byte[] b = new byte[(int) Math.max(0, Math.min(count, len - off))];
			get(off, b);
			return b;
		}

		public void set(long off, byte[] buffer) {
			// Bytes beyond len are dropped, so the slice never grows.
			int n = (int) Math.max(0, Math.min(buffer.length, len - off));
			System.arraycopy(buffer, 0, data, (int) (offset + off), n);
		}

		protected long computeLength() {
			return len;
		}

		public boolean writable() {
			return true;
		}

		public void clear() {
		}
	}

	/**
	 * A range of a random access source, read only.
	 */
	public static class RoBlob extends Blob {
		protected final RandomAccessInput input;
		protected final long start;
		protected final long len;

		public RoBlob(RandomAccessInput input, long start, long len) {
			this.input = input;
			this.start = start;
			this.len = len;
		}

		public int get(long off, byte[] buffer) throws IOException {
			int n = (int) Math.max(0, Math.min(buffer.length, len - off));
			// Locking the input keeps the seek and the read together when other blobs share it.
			synchronized (input) {
				input.seek(start + off);
				input.readFully(buffer, 0, n);
			}
			return n;
		}

		public byte[] get(long off, int count) throws IOException {
			byte[] b = new byte[(int) Math.max(0, Math.min(count, len - off))];
			get(off, b);
			return b;
		}

		public void set(long off, byte[] buffer) throws IOException {
			// Always refuses, which matches writable returning false.
			throw new IOException("read only");
		}

		protected long computeLength() {
			return len;
		}

		public boolean writable() {
			return false;
		}

		public void clear() {
		}
	}

	/**
	 * Two blobs one after the other.
	 */
	public static class SeqBlob extends Blob {
		protected final Blob first;
		protected final Blob second;

		public SeqBlob(Blob first, Blob second) {
			this.first = first;
			this.second = second;
		}

		public int get(long off, byte[] buffer) throws IOException {
			// Offsets below l1 belong to first; the rest map into second at off - l1.
			long l1 = first.getLength();
			int n = 0;
			if (off < l1) {
				byte[] b = new byte[(int) Math.min(buffer.length, l1 - off)];
				n = first.get(off, b);
				System.arraycopy(b, 0, buffer, 0, n);
				// A short read from first stops here, so no gap comes before bytes of second.
				if (n < b.length) {
					return n;
				}
			}
			if (n < buffer.length) {
				// Example: first and second of 10 bytes each, off 8 and a 5-byte buffer give 2
				// bytes from first, then 3 from second at offset 0.
				byte[] b = new byte[(int) Math.max(0, Math.min(buffer.length - n, getLength() - off - n))];
				int m = b.length > 0 ? second.get(off + n - l1, b) : 0;
				System.arraycopy(b, 0, buffer, n, m);
				n += m;
			}
			return n;
		}

		public byte[] get(long off, int count) throws IOException {
			byte[] b = new byte[(int) Math.max(0, Math.min(count, getLength() - off))];
			int n = get(off, b);
			// Trimmed when a part returned fewer bytes than expected.
			if (n < b.length) {
				byte[] r = new byte[n];
				System.arraycopy(b, 0, r, 0, n);
				return r;
			}
			return b;
		}

		public void set(long off, byte[] data) throws IOException {
			long l1 = first.getLength();
			if (off < l1) {
				byte[] b = new byte[(int) Math.min(data.length, l1 - off)];
				System.arraycopy(data, 0, b, 0, b.length);
				first.set(off, b);
			}
			// done counts the bytes sent to first, zero when off is past it: first 10, off 8, 5
			// bytes gives 2 to first and 3 to second at 0.
			int done = (int) Math.max(0, Math.min(data.length, l1 - off));
			if (done < data.length) {
				byte[] b = new byte[data.length - done];
				System.arraycopy(data, done, b, 0, b.length);
				second.set(off + done - l1, b);
			}
		}

		protected long computeLength() throws IOException {
			return first.getLength() + second.getLength();
		}

		public boolean writable() {
			return first.writable() && second.writable();
		}

		public void clear() {
			first.clear();
			second.clear();
		}
	}

	/**
	 * Stands for another blob, which can be replaced.
	 */
	public static class BlobRef extends Blob {
		/**
		 * Every call forwards to the current blob, so replace takes effect on the next call.
		 */
		protected Blob blob;

		public BlobRef(Blob blob) {
			this.blob = blob;
		}

		public void replace(Blob blob) {
			this.blob = blob;
		}

		public int get(long off, byte[] buffer) throws IOException {
			return blob.get(off, buffer);
		}

		public byte[] get(long off, int count) throws IOException {
			return blob.get(off, count);
		}

		public void set(long off, byte[] data) throws IOException {
			blob.set(off, data);
		}

		protected long computeLength() throws IOException {
			return blob.getLength();
		}

		/**
		 * Overridden so the length follows a replacement instead of the base class's cached value.
		 */
		public long getLength() throws IOException {
			return blob.getLength();
		}

		public boolean writable() {
			return blob.writable();
		}

		public void clear() {
			blob.clear();
		}

		/**
		 * A stream keeps reading the blob that made it, even after replace.
		 */
		public InputStream getInputStream() throws IOException {
			return blob.getInputStream();
		}

		public long getChildPosition(InputStream child) {
			return blob.getChildPosition(child);
		}

		public void setChildPosition(InputStream child, long position) {
			blob.setChildPosition(child, position);
		}
	}
}
