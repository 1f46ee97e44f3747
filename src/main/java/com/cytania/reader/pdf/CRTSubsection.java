/*
 * Value holder pairing a first object number and a count with the entries read for them.
 */
package com.cytania.reader.pdf;

/**
 * Subsection of a cross-reference section: size consecutive object numbers from start.
 */
class CRTSubsection {

	final int start;

	final int size;

	final CREntry[] entries;

	CRTSubsection(int start, int size, CREntry[] entries) {
		this.start = start;
		this.size = size;
		this.entries = entries;
	}
}
