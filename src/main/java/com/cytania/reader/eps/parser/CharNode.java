/*
 * Node of a char trie whose path from the root spells a token. add reuses an existing child for
 * the same char through childMap, while children keeps insertion order for index lookups. getChars
 * walks parent links back to the root and lets each node supply getONumber chars, so a subclass
 * can stand for more than one char.
 */
package com.cytania.reader.eps.parser;

import java.util.Enumeration;
import java.util.Hashtable;

public class CharNode {

	CharNode parent;
	char[] chars;

	CharNodeVector children = new CharNodeVector();

	Hashtable childMap = new Hashtable(7);
	Object userObject;
	boolean terminal;
	/**
	 * Character objects for codes 0 to 256.
	 */
	static Character[] charCache = createCharacterCache();

	private static Character[] createCharacterCache() {
		Character[] chars = new Character[257];
		for (char i = 0; i < chars.length; i++) {
			chars[i] = new Character(i);
		}
		return chars;
	}

	public CharNode(char data, CharNode parent) {
		this.chars = new char[] { data };
		this.parent = parent;
	}

	public CharNode getChildAt(int n) {
		return children.get(n);
	}

	public int getChildCount() {
		return children.getCount();
	}

	public CharNode getParent() {
		return parent;
	}

	public int getIndex(char data) {

		return children.indexOf(data);
	}

	public int nextChar(char ch) {
		return children.indexOf(ch);
	}

	public boolean getAllowsChildren() {
		return true;
	}

	public boolean isLeaf() {
		// A terminal node counts as a leaf even when it has children.
		return children.getCount() == 0 || terminal;
	}

	public Enumeration children() {
		return children.elements();
	}

	public CharNode add(char data) {
		// Looked up by Character, so adding the same char twice returns the first node.
		CharNode token = (CharNode) childMap.get(Character.valueOf(data));
		if (token == null) {
			token = new CharNode(data, this);
			children.add(token);
			childMap.put(Character.valueOf(data), token);
		}
		return token;
	}

	public CharNode remove(char data) {
		childMap.remove(Character.valueOf(data));
		return children.remove(data);
	}

	public void printNode() {
		if (isLeaf()) {
			char[] data = getChars();
			System.out.println(data);
		}
	}

	// collects the characters on the path from the root (excluded) to this node
	public char[] getChars() {
		int len = getPathLength();
		// With one char per node, the root's own count is left out: root, 'a', 'b' give path
		// length 3 and two chars.
		char[] data = new char[len - 1];
		CharNode p = this;
		int offset = len - 1;
		while (offset > 0) {
			// Fills from the end backwards: 'b' lands at index 1 and 'a' at 0, and the loop stops
			// before the root.
			offset -= p.getONumber();
			p.getCharacters(data, offset);
			p = p.getParent();
		}
		return data;
	}

	public char getCharacter() {
		return chars[0];
	}

	public void getCharacters(char[] dest, int offset) {
		dest[offset] = chars[0];
	}

	public ICharSequence getToken() {
		return getToken(true);
	}

	public ICharSequence getToken(boolean onlyLeaf) {
		// With onlyLeaf set, inner nodes give null.
		if (onlyLeaf && !isLeaf())
			return null;
		char[] c = getChars();
		return new SimpleCharSequence(c);
	}

	public String toString() {
		// Inner nodes print as an empty string.
		return (isLeaf()) ? new String(getChars()) : "";
	}

	private int getPathLength() {
		int size = 0;
		CharNode p = this;
		while (p != null) {
			size += p.getONumber();
			p = p.getParent();
		}
		return size;
	}

	protected int getONumber() {
		return 1;
	}

	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}

	public Object getUserObject() {
		return userObject;
	}
}
