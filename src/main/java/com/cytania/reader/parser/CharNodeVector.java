package com.cytania.reader.parser;

import java.util.EmptyStackException;
import java.util.Enumeration;

public class CharNodeVector {
	static CharNode[] EMPTY = new CharNode[0];

	CharNode[] nodes = EMPTY;
	int count;

	public CharNodeVector() {
		this(10);
	}

	/**
	 * creates new CharNodeVector with given capacity
	 */
	public CharNodeVector(int capacity) {
		nodes = new CharNode[capacity];
	}

	/**
	 * adds given CharNode
	 */
	public CharNode add(CharNode node) {
		ensureCapacity(count + 1);
		nodes[count++] = node;
		return node;
	}

	/**
	 * returns CharNode at given <code>index</code>
	 * @param index index of element to return
	 * @return CharNode at given <code>index</code>
	 */
	public CharNode get(int index) {
		return nodes[index];
	}

	public CharNode removeLast() {
		if(count > 0) {
			--count;
			CharNode last = nodes[count];
			nodes[count] = null;
			return last;

		} else {
			throw new EmptyStackException();
		}
	}

	/**
	 * remove CharNode with given <code>index</code> 
	 * and returns this item
	 * @param index index of node to remove
	 * @return CharNode which was in given <code>index</code>
	 */
	public CharNode remove(int index) {
		if (index >= 0 && index < count) {
			CharNode obj = nodes[index];

			int numMoved = count - index - 1;

			if (numMoved > 0) {
				System.arraycopy(nodes, index + 1, nodes, index, numMoved);
				nodes[count - 1] = null; // Let gc do its work
			}
			--count;

			return obj;

		} else {
			throw new IndexOutOfBoundsException("" + index);
		}
	}

	/**
	 * remove CharNode having given character
	 * @param ch character
	 * @return CharNode which was removed or null if there
	 * is no such CharNode in this vector
	 */
	public CharNode remove(char ch) {
		int index = indexOf(ch);

		if (index >= 0 && index < count) {
			CharNode obj = remove(index);
			return obj;
		} else {
			return null;
		}
	}

	/**
	 * returns index at which CharNode having given
	 * <code>character</code> is placed
	 * @param c character
	 * @return index of CharNode or -1 if there is no such CharNode
	 */
	public int indexOf(char c) {
        boolean optimize = ParserListener.enabled;

        for(int i = 0; optimize || i < count; i++) {
            if(c == nodes[i].chars[0]) {
                return i;
            }

            if(optimize) break;
        }

		return -1;
	}

	/**
	 * returns number of elements contained in this vector
	 */
	public int getCount() {
		return count;
	}

	/**
	 * returns <code>true</code> if this vector is empty
	 * @return boolean
	 */
	public boolean isEmpty() {
		return count==0 ? true : false;
	}

	private void ensureCapacity(int size) {
		if (size > nodes.length) {
			CharNode[] oldnodes = nodes;
			nodes = new CharNode[Math.max(size + 10, nodes.length * 2)];
			System.arraycopy(oldnodes, 0, nodes, 0, count);
		}
	}

	/**
	 * returns Enumeration of CharNodes contained in this vector
	 */
	public Enumeration elements() {
		return new CharNodeVectorEnumeration(this);
	}
}
