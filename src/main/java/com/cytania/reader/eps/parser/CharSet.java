/*
 * List of distinct characters: add appends a char only when it is absent.
 */
package com.cytania.reader.eps.parser;

public class CharSet extends CharList {
	public boolean add(char data) {
		if (!contains(data)) {
			ensureCapacity(count + 1);
			buffer[count++] = data;
			return true;
		}
		return false;
	}
}
