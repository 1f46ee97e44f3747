/*
 * Builds a character trie under a single root node, with each token stored as a path of child
 * nodes, one node per char. Lookups walk the same path by child index and return null at the first
 * char that has no child. Removal and token listing both depend on whether a node is a leaf.
 */
package com.cytania.reader.eps.parser;

import com.cytania.util.Vector;

public class CharTree {

	protected CharNode root;

	public CharTree() {
		this.root = createRoot();
	}

	// this method could be overridden in subclasses to create
	// customized root nodes or change the type of the node
	protected CharNode createRoot() {
		return new CharNode('/', null);
	}

	public CharNode getRootNode() {
		return root;
	}

	public CharNode getChildNode(CharNode p, int index) {
		return p.getChildAt(index);
	}

	public int getChildNodeCount(CharNode p) {
		return p.getChildCount();
	}

	public boolean isLeafNode(CharNode p) {
		return p.isLeaf();
	}

	public int getIndexOfChar(CharNode p, char ch) {
		return p.getIndex(ch);
	}

	public CharNode addToken(ICharSequence token) {
		// Steps from the root through current.add for each char. The node reached at the end is
		// marked terminal and returned.
		CharNode current = root;
		for (int i = 0, n = token.length(); i < n; i++) {
			char ch = token.charAt(i);
			current = current.add(ch);
		}
		current.terminal = true;
		return current;
	}

	public CharNode addToken(String token) {
		// Follows the same path as the ICharSequence variant but does not touch the terminal flag.
		CharNode current = root;
		for (int i = 0, n = token.length(); i < n; i++) {
			char ch = token.charAt(i);
			current = current.add(ch);
		}
		return current;
	}

	public void remove(ICharSequence token) {
		// Only the final node of the path is detached, and only if it is a leaf; its parent
		// removes it by the node's first char, and every node above it stays in place.
		CharNode last = getNode(token);
		if (last != null && last.isLeaf()) {
			CharNode parent = last.getParent();
			if (parent != null)
				parent.remove(last.chars[0]);
			last = parent;
		}
	}

	public CharNode getNode(ICharSequence token) {
		// An empty token skips the loop, so the root itself is returned.
		CharNode current = root;
		for (int i = 0, n = token.length(); i < n; i++) {
			char ch = token.charAt(i);

			// A negative index means the current node has no child for this char, so the token is
			// not in the tree.
			int index = getIndexOfChar(current, ch);
			if (index < 0)
				return null;
			current = current.getChildAt(index);
		}
		return current;
	}

	public CharNode getNode(Object token) {
		// Dispatches on the runtime type; any other object is looked up by its toString form, and
		// a null token throws when toString is called.
		if (token instanceof ICharSequence)
			return getNode((ICharSequence) token);
		else if (token instanceof String)
			return getNode((String) token);
		else
			return getNode(token.toString());
	}

	public CharNode getNode(String token) {
		CharNode current = root;
		for (int i = 0, n = token.length(); i < n; i++) {
			char ch = token.charAt(i);

			int index = getIndexOfChar(current, ch);
			if (index < 0)
				return null;
			current = current.getChildAt(index);
		}
		return current;
	}

	public void printTokens() {
		// Prints each node that the enumeration yields, starting from the root.
		CharNodeTreeEnumeration tce = new CharNodeTreeEnumeration(root);
		while (tce.hasMoreElements()) {
			CharNode n = (CharNode) tce.nextElement();
			n.printNode();
		}
	}

	public String[] getTokens() {
		Vector tokens = new Vector();
		CharNodeTreeEnumeration tce = new CharNodeTreeEnumeration(root);
		while (tce.hasMoreElements()) {
			Object o = tce.nextElement();
			CharNode n = (CharNode) o;
			// Only leaves are collected, so a token that is a prefix of a longer stored token is
			// not listed.
			if (n.isLeaf()) {
				tokens.add(n.toString());
			}
		}

		String[] tokensArray = new String[tokens.size()];
		tokens.toArray(tokensArray);
		return tokensArray;
	}
}
