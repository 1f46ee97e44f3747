/*
 * Node that loops back to itself: each of its cycle chars resolves to child index 0, and that
 * index holds this same node. The symbol char gets an ordinary child.
 */
package com.cytania.reader.eps.parser;

public class CyclicNode extends CharNode {

	char symbol;

	char[] chars2;
	CharList buffer = new CharList();

	public CyclicNode(char[] params, CharNode parent) {
		this(params, ' ', parent);
	}

	public CyclicNode(char[] params, char symbol, CharNode parent) {
		super((char) 0xFFFF, parent);
		this.chars2 = params;
		this.symbol = symbol;
		// Adding itself first places this node at child index 0, which getIndex returns for every
		// cycle char.
		children.add(this);
		add(symbol);
	}

	public int getChildCount() {
		// Each cycle char is counted as a child on top of the real children.
		return chars2.length + children.getCount();
	}

	// any of the cyclic characters leads back to this node (index 0)
	public int getIndex(char c) {

		for (int i = 0; i < chars2.length; i++) {
			if (chars2[i] == c) {
				return 0;
			}
		}

		return super.getIndex(c);
	}
}
