/*
 * List of chars that rejects duplicates: add returns false for a char already present.
 */
package com.cytania.reader.parser;

import com.cytania.reader.chars.CharList;

public class CharSet extends CharList {

	@Override
	public boolean add(char ch) {
		if(contains(ch))
			return false;

		ensureCapacity(length + 1);
		chars[length++] = ch;
		return true;
	}
}
