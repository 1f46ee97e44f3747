/*
 * Joins read-only and read-write access and adds setting the length.
 */
package com.cytania.uio;

import java.io.IOException;

/**
 * Random access input and output, like RandomAccessFile.
 */
public interface RandomAccess extends RandomAccessRO, RandomAccessIO {
	void setLength(long length) throws IOException;
}
