/*
 * Holds an immutable start and length pair, both int-sized.
 */
package com.cytania.uio.bio.content;

/**
 * A range of data: start position and length.
 */
public class Span {
	public final int start;
	public final int length;

	public Span(int start, int length) {
		this.start = start;
		this.length = length;
	}
}
