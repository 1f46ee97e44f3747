/*
 * Common contract for the big and little endian writers, so callers pick a byte order once.
 */
package com.cytania.uio;

import java.io.IOException;

/**
 * Writes multi-byte values in one byte order.
 */
public interface EDataOutput {
	void writeShort(int v) throws IOException;

	void writeChar(int v) throws IOException;

	void writeInt(int v) throws IOException;

	void writeLong(long v) throws IOException;
}
