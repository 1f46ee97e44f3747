/*
 * A CharList that keeps each char only once: add skips a char that is already present.
 */
package com.cytania.reader.eps.parser;

public class CharSet extends CharList {

	public boolean add(char c) {
		if (!contains(c)) {
			ensureCapacity(count + 1);
			buffer[count++] = c;
			return true;
		}
		return false;
	}
}
