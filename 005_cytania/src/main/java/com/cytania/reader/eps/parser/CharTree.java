/*
 * Wraps a trie of CharNode, rooted at a node holding '/', that stores tokens char by char.
 * addToken walks from the root, creates missing children and returns the node for the last char.
 * getNode walks the same way without creating anything and returns null at the first missing char.
 */
package com.cytania.reader.eps.parser;

public class CharTree {
	protected CharNode root = new CharNode('/', null);

	public CharNode getRoot() {
		return root;
	}

	public CharNode getChild(CharNode parent, int index) {
		return parent.getChildAt(index);
	}

	public int getChildCount(CharNode parent) {
		return parent.getChildCount();
	}

	public boolean isLeaf(CharNode node) {
		return node.isLeaf();
	}

	public int getIndexOfChar(CharNode node, char ch) {
		return node.getIndex(ch);
	}

	public CharNode addToken(ICharSequence token) {
		CharNode parent = root;
		int length = token.length();
		for (int i = 0; i < length; i++) {
			char c = token.charAt(i);
			// An empty token adds nothing and returns the root itself.
			parent = parent.add(c);
		}
		return parent;
	}

	public CharNode addToken(String token) {
		CharNode parent = root;
		int length = token.length();
		for (int i = 0; i < length; i++) {
			char c = token.charAt(i);
			parent = parent.add(c);
		}
		return parent;
	}

	public CharNode getNode(ICharSequence token) {
		CharNode current = root;
		for (int i = 0; i < token.length(); i++) {
			char ch = token.charAt(i);
			int index = getIndexOfChar(current, ch);
			if (index < 0) {
				current = null;
				break;
			} else {
				current = current.getChildAt(index);
			}
		}
		// A token that is only a prefix of stored ones still returns its inner node, so a non-null
		// result alone does not show that the token was added whole.
		return current;
	}

	public CharNode getNode(Object token) {
		if (token instanceof ICharSequence)
			return getNode((ICharSequence) token);
		if (token instanceof String)
			return getNode((String) token);
		// Any other object is looked up by its toString text.
		return getNode(token.toString());
	}

	public CharNode getNode(String token) {
		CharNode current = root;
		for (int i = 0; i < token.length(); i++) {
			char ch = token.charAt(i);
			int index = getIndexOfChar(current, ch);
			if (index < 0) {
				current = null;
				break;
			} else {
				current = current.getChildAt(index);
			}
		}
		return current;
	}

	// debuging methods
	public void printTokens() {
		CharTreeEnumeration enumeration = new CharTreeEnumeration(root);
		while (enumeration.hasMoreElements()) {
			CharNode node = (CharNode) enumeration.nextElement();
			node.printNode();
		}
	}
}
