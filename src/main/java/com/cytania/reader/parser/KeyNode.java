/*
 * Collects a group of VKeys plus an optional end trigger, and builds a ParserTree from them by
 * adding every key to a fresh CharTree.
 */
package com.cytania.reader.parser;

import com.cytania.java.util.Vector;

public class KeyNode {
	final static VKey[] EMPTY_KEYS = new VKey[0];
	VKey endTrigger;
	Vector children;

	public KeyNode() {
	}

	public KeyNode(VKey endTrigger) {
		this.endTrigger = endTrigger;
	}

	public KeyNode(VKey[] keys, int endChar) {
		// A negative endChar means no end trigger; otherwise it indexes keys, so endChar 2 makes
		// keys[2] the trigger.
		if (endChar >= 0) {
			endTrigger = keys[endChar];
		}
		if (keys != null)
			children = new Vector(keys);
	}

	public void add(VKey key) {
		if (children == null) {
			children = new Vector();
		}
		children.add(key);
	}

	public void setEndTrigger(VKey key) {
		endTrigger = key;
	}

	public VKey[] getChildren() {
		if (children == null)
			return EMPTY_KEYS;
		VKey[] keys = new VKey[children.size()];
		children.toArray(keys);
		return keys;
	}

	public ParserTree createParserTree() {
		// With no keys there is no tree to build, so callers get null.
		if (children == null || children.size() == 0)
			return null;
		CharTree tree = new CharTree();
		for (int i = 0, size = children.size(); i < size; i++) {
			tree.addToken((VKey) children.elementAt(i));
		}
		return new ParserTree(tree, endTrigger);
	}
}
