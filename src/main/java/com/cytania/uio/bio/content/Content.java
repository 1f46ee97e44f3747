/*
 * Declares the source behind an IOController: load fills a buffer from a position, save stores
 * bytes back, and length bounds what load is asked for.
 */
package com.cytania.uio.bio.content;

import java.io.IOException;

/**
 * Data that an IOController loads into its buffer (and saves back, when writable).
 */
public abstract class Content {

	/**
	 * Copies bytes from position pos into dest, starting at dest[dOff], as many as fit.
	 * @return the number of bytes copied
	 */
	public abstract int load(long pos, int dOff, byte[] dest) throws IOException;

	/**
	 * Stores length bytes of src, from src[sOff], at position pos.
	 */
	public abstract void save(long pos, int sOff, byte[] src, int length) throws IOException;

	public abstract long length() throws IOException;

	public abstract void close() throws IOException;

	/**
	 * @return whether data dropped from a buffer can be loaded again
	 */
	public abstract boolean canReload();

	/**
	 * IOController refuses every write when this is false.
	 */
	public abstract boolean writable();
}
