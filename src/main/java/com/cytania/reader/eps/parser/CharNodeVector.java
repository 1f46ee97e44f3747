/*
 * Growable array of CharNode entries that works both as a list and as a stack. Lookups by
 * character compare each node's first char. The count of used slots is kept apart from the array
 * length.
 */
package com.cytania.reader.eps.parser;

import java.util.EmptyStackException;
import java.util.Enumeration;

public class CharNodeVector {
	static CharNode[] EMPTY = new CharNode[0];
	CharNode[] nodes = EMPTY;

	int count;

	public CharNodeVector() {
		this(10);
	}

	public CharNodeVector(int length) {
		nodes = new CharNode[length];
	}

	public CharNode add(CharNode node) {
		ensureCapacity(count + 1);
		nodes[count++] = node;
		return node;
	}

	public CharNode get(int index) {
		return nodes[index];
	}

	public CharNode removeLast() {
		if (count > 0) {
			count--;
			CharNode obj = nodes[count];
			// Clears the freed slot so the vector no longer holds a reference to the removed node.
			nodes[count] = null;
			return obj;
		}
		throw new EmptyStackException();
	}

	public CharNode remove(int index) {
		if (index >= 0 && index < count) {
			CharNode r = nodes[index];
			int m = count - index - 1;
			if (m > 0) {
				// Shifts the later nodes left by one; for example, with count 5 and index 1, m is
				// 3, so nodes 2 to 4 move to slots 1 to 3.
				System.arraycopy(nodes, index + 1, nodes, index, m);
				nodes[count - 1] = null;
			}
			count--;
			return r;
		}
		throw new IndexOutOfBoundsException(String.valueOf(index));
	}

	public CharNode remove(char ch) {
		int i = indexOf(ch);
		if (i >= 0 && i < count) {
			return remove(i);
		}
		return null;
	}

	public int indexOf(char ch) {
		for (int i = 0; i < count; i++) {
			// Only the first char of each node is compared, so the earliest matching node in
			// insertion order wins.
			if (ch == nodes[i].chars[0])
				return i;
		}
		return -1;
	}

	public int getCount() {
		return count;
	}

	public boolean isEmpty() {
		return count == 0;
	}

	private void ensureCapacity(int size) {
		if (size > nodes.length) {
			CharNode[] old = nodes;
			// Grows to at least ten slots past the size needed, or to double the current length if
			// that is larger; for example, length 10 needing 11 becomes max(21, 20) = 21.
			nodes = new CharNode[Math.max(size + 10, nodes.length * 2)];
			System.arraycopy(old, 0, nodes, 0, count);
		}
	}

	public Enumeration elements() {
		return new CharNodeVectorEnumeration(this);
	}
}
