package com.cytania.reader.parser;

import com.cytania.reader.chars.CharList;

public class NumericNode extends CharNode {

	static char[] digitMap;
	CharList buffer = new CharList();
	CharList previous;

	/**
	 * Flags are 1 for ASCII digits and 0 otherwise; the table covers chars 0 to 254 only.
	 */
	private static char[] initDigitMap() {
		if (digitMap == null) {
			char[] chars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
			digitMap = new char[255];
			for (int i = 0; i < chars.length; i++) {
				digitMap[chars[i]] = 1;
			}
		}
		return digitMap;
	}

	public NumericNode(CharNode parent) {
		// A char larger than 254 given to getIndex is outside digitMap and is not a digit.
		super('\uffff', parent);
		initDigitMap();
		// As with CyclicNode, child 0 is this node, so digits loop here until a space ends the
		// number.
		children.add(this);
		add(' ');
	}

	public int getChildCount() {
		return 11;
	}

	public int getIndex(char c) {
		if (c < digitMap.length && digitMap[c] == 1) {
			return 0;
		}
		return super.getIndex(c);
	}

	public int nextChar(char c) {
		int index = getIndex(c);
		// Only digits (index 0) are buffered; any other char moves the buffer to previous and
		// starts a new one.
		if (index == 0) {
			buffer.add(c);
			return index;
		}
		previous = buffer;
		buffer = new CharList();
		return index;
	}

	protected int getONumber() {
		return previous == null ? 0 : previous.length();
	}

	public void getCharacters(char[] buf, int offset) {
		if (previous == null)
			return;
		// Written in inverted order from the buffer, starting at offset in buf; buf must have room
		// for getONumber() chars.
		char[] chars = previous.getCharsInverted();
		for (int i = 0; i < chars.length; i++) {
			buf[offset + i] = chars[i];
		}
	}
}
