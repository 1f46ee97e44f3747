/*
 * Binary trie that stores values under the 32 bits of their hashCode, most significant first, left
 * for 0 and right for 1. insertValue builds the path, collectInto lists values in ascending
 * unsigned hash order, and toString spells a node's path.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Vector;

class TrieNode {

	public TrieNode(TrieNode parent) {
		this.parent = parent;
	}

	/**
	 * Bits run from this node up to the root, deepest step first: a node reached by left then
	 * right prints 10. A parent linking to neither child throws.
	 */
	public String toString() {
		if (parent == null) {
			return "";
		} else {
			if (parent.left == this)
				return "0" + parent.toString();
			if (parent.right == this)
				return "1" + parent.toString();
			throw new IllegalArgumentException();
		}
	}

	TrieNode left;
	TrieNode right;
	TrieNode parent;
	Object value;

	/**
	 * In-order walk: left subtree, own value, then right subtree, appended to v.
	 */
	static void collectInto(TrieNode node, Vector v) {
		if (node.left != null) {
			collectInto(node.left, v);
		}
		if (node.value != null) {
			v.add(node.value);
		}
		if (node.right != null) {
			collectInto(node.right, v);
		}
	}

	static void insertValue(TrieNode node, Object value) {
		// e.g. hashCode 5 sets bits 29 to 31 to 1, 0, 1 and leaves the rest 0, giving 29 left
		// steps then right, left, right.
		int key = value.hashCode();
		byte[] bits = new byte[32];
		int len = bits.length;
		int pos = len - 1;
		while (key != 0) {
			int bit = key & 1;
			bits[pos--] = (byte) bit;
			// Unsigned shift, so negative hash codes still reach 0 within 32 steps.
			key >>>= 1;
		}

		for (int i = 0; i < bits.length; i++) {
			if (bits[i] == 0) {
				if (node.left == null) {
					node.left = new TrieNode(node);
				}
				node = node.left;
			} else {
				if (node.right == null) {
					node.right = new TrieNode(node);
				}
				node = node.right;
			}
		}
		// Every value lands at depth 32; an equal hashCode overwrites the earlier value.
		node.value = value;
	}
}
