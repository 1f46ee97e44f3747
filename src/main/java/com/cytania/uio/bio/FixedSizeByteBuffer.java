/*
 * Wraps a byte array, stored without copying, and makes read only views of ranges of it through
 * create; createBuffer only calls the protected constructor.
 */
package com.cytania.uio.bio;

import com.cytania.uio.RandomAccessByteArrayRO;
import com.cytania.uio.RandomAccessRO;

/**
 * A byte array of fixed size from which read only random access views are made.
 */
public class FixedSizeByteBuffer {
	protected final byte[] data;

	protected FixedSizeByteBuffer(byte[] data) {
		this.data = data;
	}

	public static FixedSizeByteBuffer createBuffer(byte[] data) {
		return new FixedSizeByteBuffer(data);
	}

	/**
	 * @return read only access to length bytes from offset, big-endian ("MM")
	 */
	public RandomAccessRO create(int offset, int length) {
		return new RandomAccessByteArrayRO(data, offset, length, 19789);
	}
}
