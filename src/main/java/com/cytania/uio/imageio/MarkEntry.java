/*
 * A plain value pair with no logic; both fields are stored as given and belong together.
 */
package com.cytania.uio.imageio;

/**
 * A position pushed by UioImageInputStream.mark(): the byte position
 * and the bit offset within that byte.
 */
class MarkEntry {
	long position;
	int bitOffset;

	MarkEntry(long position, int bitOffset) {
		this.position = position;
		this.bitOffset = bitOffset;
	}
}
