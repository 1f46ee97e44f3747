/*
 * Opens a file with a builder mode, where the empty mode means read-only and becomes "r", and
 * records whether writing was asked for.
 */
package com.cytania.uio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * A RandomAccessFile opened with a stream builder mode.
 * The read only mode (an empty mode) opens the file for reading;
 * any other mode is handed to RandomAccessFile as it is.
 */
public class RandomAccessFileX extends RandomAccessFile {
	final File file;
	final boolean readOnly;

	public RandomAccessFileX(File file, String mode) throws FileNotFoundException {
		super(file, mode.length() == 0 ? "r" : mode);
		this.file = file;
		// Both "" and "r" count as read-only; "rw" or any other mode counts as writable.
		this.readOnly = mode.length() == 0 || "r".equals(mode);
	}

	/** @return whether the file was opened for writing too */
	public boolean isWritable() {
		return !readOnly;
	}
}
