/*
 * A node in a character trie: it holds one char, its parent and a vector of children, and the
 * chars on the path down from below the root spell a token. add reuses an existing child with the
 * same char, so shared prefixes share nodes. A leaf rebuilds its token by walking parent links
 * upward.
 */
package com.cytania.reader.eps.parser;

import java.util.Enumeration;

public class CharNode {

	CharNode parent;

	CharNodeVector children = new CharNodeVector();

	char ch;

	Object userObject;

	public CharNode(char ch, CharNode parent) {
		this.ch = ch;
		this.parent = parent;
	}

	public CharNode getChildAt(int index) {
		return children.get(index);
	}

	public int getChildCount() {
		return children.getCount();
	}

	public CharNode getParent() {
		return parent;
	}

	public int getIndex(char c) {
		return children.indexOf(c);
	}

	public boolean getAllowsChildren() {
		return true;
	}

	public boolean isLeaf() {
		return children.getCount() == 0;
	}

	public Enumeration children() {
		return children.elements();
	}

	public CharNode add(char c) {
		int index = getIndex(c);
		if (index < 0) {
			CharNode node = new CharNode(c, this);
			children.add(node);
			return node;
		}
		return children.get(index);
	}

	public void printNode() {
		if (isLeaf()) {
			char[] ch = getChars();
			System.out.println(ch);
		}
	}

	/**
	 * depth counts the root as well, so the array is one shorter. For root, 'a', 'b', depth is 3
	 * and the chars are "ab", with the root's char left out.
	 */
	public char[] getChars() {
		CharNode parent = this;
		int length = depth();
		char[] ch = new char[length - 1];
		for (int i = length - 1; i > 0; i--) {
			ch[i - 1] = parent.ch;
			parent = parent.getParent();
		}
		return ch;
	}

	public ICharSequence getToken() {
		if (isLeaf()) {
			char[] ch = getChars();
			return new SimpleCharSequence(ch);
		}
		return null;
	}

	public String toString() {
		if (isLeaf()) {
			char[] ch = getChars();
			return new String(ch);
		}
		return "";
	}

	private int depth() {
		CharNode child = this;
		int depth = 0;
		while (true) {
			if (child == null)
				break;
			else {
				depth++;
				child = child.getParent();
			}
		}
		return depth;
	}

	public void setUserObject(Object o) {
		userObject = o;
	}

	public Object getUserObject() {
		return userObject;
	}
}
