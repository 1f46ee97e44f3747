/*
 * Records the stream's current offset, then reads a four-byte tag and an int size, leaving the
 * stream just past both.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class Block {
	RandomAccessRO reader;
	byte[] header = new byte[4];
	int size;
	long offset;

	public Block(RandomAccessRO input) throws IOException {
		reader = input;
		offset = input.getFilePointer();
		input.readFully(header);
		size = input.readInt();
	}
}
