package com.cytania.uio;

import java.io.IOException;

/**
 * A source or target with a movable file pointer.
 */
public interface Seekable {
	/** Moves the file pointer to the given position. */
	void seek(long position) throws IOException;

	/** @return the current position */
	long getFilePointer() throws IOException;
}
