package com.cytania.reader.eps.parser;

import java.util.EmptyStackException;
import java.util.Enumeration;

public class CharNodeVector {
	/**
	 * Replaced at once by the constructor, which allocates 10 slots by default.
	 */
	CharNode[] items = EMPTY;
	int size;

	static CharNode[] EMPTY = new CharNode[0];

	public CharNodeVector() {
		this(10);
	}

	public CharNodeVector(int numItems) {
		items = new CharNode[numItems];
	}

	public CharNode add(CharNode node) {
		ensureCapacity(size + 1);
		items[size++] = node;
		return node;
	}

	public CharNode get(int i) {
		return items[i];
	}

	public CharNode removeLast() {
		if (size > 0) {
			size--;
			CharNode tmp = items[size];
			// The slot is set to null so the removed node can be collected.
			items[size] = null;
			return tmp;
		}
		throw new EmptyStackException();
	}

	public CharNode remove(int i) {
		if (i < 0 || i >= size)
			throw new IndexOutOfBoundsException(String.valueOf(i));
		CharNode tmp = items[i];
		int numChars = size - i - 1;
		if (numChars > 0) {
			System.arraycopy(items, i + 1, items, i, numChars);
			items[size - 1] = null;
		}
		size--;
		return tmp;
	}

	/**
	 * get index of the first node with the given char
	 *
	 * @param c
	 * @return the index or -1 if no node matches the char
	 */
	public int indexOf(char c) {
		for (int i = 0; i < size; i++) {
			// Every slot below size holds a node.
			if (c == items[i].ch)
				return i;
		}
		return -1;
	}

	/**
	 * amount of nodes in this vector
	 *
	 * @return amount of nodes
	 */
	public int getCount() {
		return size;
	}

	public boolean isEmpty() {
		return size == 0;
	}

	private void ensureCapacity(int minCapacity) {
		if (minCapacity > items.length) {
			CharNode[] oldData = items;
			// Grows to at least double the size, or to minCapacity + 10 if that is larger.
			items = new CharNode[Math.max(minCapacity + 10, items.length * 2)];
			System.arraycopy(oldData, 0, items, 0, size);
		}
	}

	public Enumeration elements() {
		return new CharNodeVectorEnumeration(this);
	}
}
