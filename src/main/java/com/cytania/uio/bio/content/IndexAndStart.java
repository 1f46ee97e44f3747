/*
 * Pairs a part index with its start position; both are final and set once.
 */
package com.cytania.uio.bio.content;

/**
 * The index of a part of some data and the position where that part starts.
 */
public class IndexAndStart {
	public final int index;
	public final long start;

	public IndexAndStart(int index, long start) {
		this.index = index;
		this.start = start;
	}
}
