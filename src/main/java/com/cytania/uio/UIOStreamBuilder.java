/*
 * Collects a source and settings, then turns them into a random access object. Constructors only
 * store the source, and the read-only ones also set readOnlySource. Setters store settings and
 * return this for chaining. create picks a RandomAccessFactory by the source's runtime type, hands
 * it this builder, and calls openRandomAccess when buffered is set and create otherwise. The
 * factories for RandomAccessFile and RandomAccessInput sources are inline and read the builder's
 * fields directly.
 */
package com.cytania.uio;

import com.cytania.uio.blob.Blob;
import com.cytania.uio.buffer.BufferManager;
import com.cytania.uio.buffer.BufferManagerBuilder;
import com.cytania.uio.buffer.MutableBufferManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;

/**
 * Opens a source (file, array, stream, URL or another random access)
 * as random access: <code>new UIOStreamBuilder(source).setByteOrder(..)
 * .setStart(..).setLength(..).setBuffered(..).create()</code>.
 * Byte order 19789 = "MM" (big endian), 18761 = "II" (little endian),
 * 0 = not set.
 */
public class UIOStreamBuilder {
	/**
	 * Empty by default; for a RandomAccessFile source the empty mode gives the read-only wrapper
	 * and any other value the writable one.
	 */
	String mode = "";
	/**
	 * Long rather than long so that null can mean unset; the RandomAccessFile branch reads a null
	 * offset as 0 and a null length as -1.
	 */
	Long offset;
	Long length;
	/**
	 * 0 means not set, in which case a RandomAccessInput source keeps its own order.
	 */
	int byteOrder;

	private final Object source;
	/** the source was given as read only random access */
	private boolean readOnlySource;
	private boolean buffered;
	private File cacheFile;
	private int maxBufferCount;
	/**
	 * Default 65536, passed on by createBufferManager.
	 */
	private int bufferSize = 65536;
	private int bufferStrategy;

	public UIOStreamBuilder(File file) {
		source = file;
	}

	/** @param fileName the path of a file */
	public UIOStreamBuilder(String fileName) {
		source = new File(fileName);
	}

	public UIOStreamBuilder(URL url) {
		source = url;
	}

	public UIOStreamBuilder(InputStream in) {
		source = in;
	}

	/** the bytes of the blob, read through its input stream */
	public UIOStreamBuilder(Blob blob) {
		source = blob;
	}

	public UIOStreamBuilder(OutputStream out) {
		source = out;
	}

	public UIOStreamBuilder(RandomAccessFile file) {
		source = file;
	}

	public UIOStreamBuilder(RandomAccess ra) {
		source = ra;
	}

	/** a sub-range of in, when setStart or setLength are used */
	public UIOStreamBuilder(RandomAccessRO in) {
		// Overloads are chosen by the argument's static type, so an object passed as a
		// RandomAccessRO lands here even if it is also a RandomAccess. readOnlySource then keeps
		// it off the writable branch of createFactory.
		source = in;
		readOnlySource = true;
	}

	/** a sub-range of in, when setStart or setLength are used */
	public UIOStreamBuilder(RandomAccessInput in) {
		source = in;
		readOnlySource = true;
	}

	public UIOStreamBuilder(MutableBufferManager bufferManager) {
		source = bufferManager;
	}

	public UIOStreamBuilder(byte[] data) {
		source = data;
	}

	public UIOStreamBuilder(char[] data) {
		source = data;
	}

	/** the shorts are read as 16 bit units, like chars */
	public UIOStreamBuilder(short[] data) {
		// The shorts are copied now, so later changes to data are not seen, and the source becomes
		// a char[] handled like any char array; the cast keeps all 16 bits.
		char[] chars = new char[data.length];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) data[i];
		}
		source = chars;
	}

	public UIOStreamBuilder(int[] data) {
		source = data;
	}

	public UIOStreamBuilder(long[] data) {
		source = data;
	}

	public UIOStreamBuilder(float[] data) {
		source = data;
	}

	public UIOStreamBuilder(double[] data) {
		source = data;
	}

	public UIOStreamBuilder setMode(String mode) {
		this.mode = mode;
		return this;
	}

	public UIOStreamBuilder setByteOrder(int byteOrder) {
		this.byteOrder = byteOrder;
		return this;
	}

	public UIOStreamBuilder setStart(long start) {
		this.offset = Long.valueOf(start);
		return this;
	}

	public UIOStreamBuilder setStart(Long start) {
		// Passing null clears a start set earlier.
		this.offset = start;
		return this;
	}

	public UIOStreamBuilder setLength(long length) {
		this.length = Long.valueOf(length);
		return this;
	}

	public UIOStreamBuilder setLength(Long length) {
		this.length = length;
		return this;
	}

	public UIOStreamBuilder setBuffered(boolean buffered) {
		this.buffered = buffered;
		return this;
	}

	public UIOStreamBuilder setCacheFile(File cacheFile) {
		this.cacheFile = cacheFile;
		return this;
	}

	public UIOStreamBuilder setMaxBufferCount(int maxBufferCount) {
		this.maxBufferCount = maxBufferCount;
		return this;
	}

	public UIOStreamBuilder setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
		return this;
	}

	public UIOStreamBuilder setBufferStrategy(int bufferStrategy) {
		this.bufferStrategy = bufferStrategy;
		return this;
	}

	/** @return the buffer manager the builder's settings ask for */
	public BufferManager createBufferManager(BufferManagerBuilder builder) throws IOException {
		// offset and length may be null here when they were never set.
		return builder.create(offset, length, bufferSize, cacheFile);
	}

	/**
	 * @return the random access; cast it to RandomAccess (or RandomAccessIO,
	 *         RandomAccessOutput) where the mode allows writing
	 */
	public RandomAccessRO create() throws IOException {
		RandomAccessFactory factory = createFactory();
		// For RandomAccessFile and RandomAccessInput sources both calls give the same result, so
		// buffered has no effect there.
		return buffered ? factory.openRandomAccess() : factory.create();
	}

	private RandomAccessFactory createFactory() throws IOException {
		// The checks run in this order and the first match wins.
		if (source instanceof File) {
			return new FileCreator(this, (File) source);
		}
		if (source instanceof byte[]) {
			return new ByteArrayCreator(this, (byte[]) source);
		}
		if (source instanceof char[]) {
			return new CharArrayCreator(this, (char[]) source);
		}
		if (source instanceof int[]) {
			return new IntArrayCreator(this, (int[]) source);
		}
		if (source instanceof long[]) {
			return new LongArrayCreator(this, (long[]) source);
		}
		if (source instanceof float[]) {
			return new FloatArrayCreator(this, (float[]) source);
		}
		if (source instanceof double[]) {
			return new DoubleArrayCreator(this, (double[]) source);
		}
		if (source instanceof InputStream) {
			return new InputStreamCreator(this, (InputStream) source);
		}
		if (source instanceof URL) {
			// URL and Blob streams are opened here, so each create call opens a new stream.
			return new InputStreamCreator(this, ((URL) source).openStream());
		}
		if (source instanceof Blob) {
			return new InputStreamCreator(this, ((Blob) source).getInputStream());
		}
		if (source instanceof OutputStream) {
			return new OutputStreamCreator(this, (OutputStream) source);
		}
		if (source instanceof MutableBufferManager) {
			return new MutableBufferManagerCreator(this, (MutableBufferManager) source);
		}
		// A RandomAccess given through a read-only constructor skips this branch and falls through
		// to the RandomAccessInput one at the end.
		if (source instanceof RandomAccess && !readOnlySource) {
			return new RandomAccessCreator(this, (RandomAccess) source);
		}
		if (source instanceof RandomAccessFile) {
			return new RandomAccessFactory(this) {
				RandomAccessRO create() throws IOException {
					RandomAccessFile file = (RandomAccessFile) source;
					long start = offset == null ? 0 : offset.longValue();
					long count = length == null ? -1 : length.longValue();
					if ("".equals(mode)) {
						return new RandomAccessFileWrapperRO(file, start, count, getByteOrder());
					}
					return new RandomAccessFileWrapper(file, start, count, getByteOrder());
				}

				RandomAccessRO openRandomAccess() throws IOException {
					return create();
				}
			};
		}
		// Every source left at this point came in through the RandomAccessRO or RandomAccessInput
		// constructors, so this cast holds.
		final RandomAccessInput in = (RandomAccessInput) source;
		return new RandomAccessFactory(this) {
			protected int getByteOrder() {
				// An explicit byteOrder wins; otherwise the input's own order is kept.
				return byteOrder != 0 ? byteOrder : in.getByteOrder();
			}

			RandomAccessRO create() throws IOException {
				// The input is read through a buffer manager built with this builder's start,
				// length, buffer size and cache file.
				return new RandomAccessBufferRO(createBufferManager(new BufferManagerBuilder(in)), getByteOrder());
			}

			RandomAccessRO openRandomAccess() throws IOException {
				return create();
			}
		};
	}
}
