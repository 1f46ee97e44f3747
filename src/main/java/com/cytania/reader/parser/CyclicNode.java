/*
 * A char-tree node that matches a run of any of the given token chars by looping back to itself,
 * with the delimiter, a space by default, added as a further child.
 */
package com.cytania.reader.parser;

import com.cytania.reader.chars.CharList;

public class CyclicNode extends CharNode {

	char[] tokenChars;
	char delimiter;
	CharList pending = new CharList();

	public CyclicNode(char[] tokenChars, CharNode parent) {
		this(tokenChars, ' ', parent);
	}

	public CyclicNode(char[] tokenChars, char delimiter, CharNode parent) {
		super('\uffff', parent);

		this.tokenChars = tokenChars;
		this.delimiter = delimiter;

		// Placing the node first among its own children makes index 0 a self-loop, which getIndex
		// relies on.
		children.add(this);
		add(this.delimiter);
	}

	public int getChildCount() {
		return tokenChars.length + children.getCount();
	}

	public int getIndex(char value) {
		for (int i = 0; i < tokenChars.length; i++) {
			if (tokenChars[i] == value) {
				return 0; // always go to 0
			}
		}
		return super.getIndex(value);
	}
}
