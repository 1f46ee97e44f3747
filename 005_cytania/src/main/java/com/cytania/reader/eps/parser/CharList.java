/*
 * A growable char buffer used as an ICharSequence, where count marks the live chars and buffer may
 * have spare slots past it. add grows the array ten slots at a time, and trim and compact replace
 * it with a tight copy.
 */
package com.cytania.reader.eps.parser;

/**
 * Resizeible char array
 */
public class CharList implements ICharSequence {
	static final char[] EMPTY = new char[0];

	char[] buffer = EMPTY;

	int count;

	/**
	 * amount of chars in this list
	 * 
	 * @return amount of chars
	 */
	public int size() {
		return count;
	}

	public boolean isEmpty() {
		return count == 0;
	}

	public boolean add(char c) {
		ensureCapacity(count + 1);
		buffer[count++] = c;
		return true;
	}

	void ensureCapacity(int minCapacity) {
		if (minCapacity > buffer.length) {
			char[] old = buffer;
			// Growth is by ten, so appending one char at a time copies the array once every ten
			// adds.
			int newCapacity = buffer.length + 10;
			newCapacity = newCapacity < minCapacity ? minCapacity : newCapacity;
			buffer = new char[newCapacity];
			System.arraycopy(old, 0, buffer, 0, count);
		}
	}

	public boolean remove(char c) {
		return removeAt(indexOf(c));
	}

	boolean removeAt(int index) {

		// A missing char gives index -1 from indexOf, so remove returns false and changes nothing.
		if (index < 0 || index > count)
			return false;

		int numChars = count - index - 1;
		if (numChars > 0) {
			System.arraycopy(buffer, index + 1, buffer, index, numChars);
		}
		count--;
		return true;
	}

	public boolean contains(char c) {
		return indexOf(c, 0) >= 0;
	}

	public int indexOf(char c) {
		return indexOf(c, 0);
	}

	public int indexOf(char c, int start) {
		for (int i = start; i < count; i++) {
			if (c == buffer[i])
				return i;
		}
		return -1;
	}

	public void trim() {
		int start = 0;
		int stop = count;
		// This loop skips leading chars below 33 (space and control codes) and lowers stop by the
		// same amount, so stop becomes the length left after them; the next loop then drops
		// trailing ones.
		for (; start < count; start++, stop--)
			if (buffer[start] >= 33)
				break;
		while (stop > 0) {
			if (buffer[start + stop - 1] >= 33)
				break;
			stop--;
		}

		if (start == 0 && stop == count)
			return;

		char[] trimmed = new char[stop];
		System.arraycopy(buffer, start, trimmed, 0, stop);
		buffer = trimmed;
		count = stop;
	}

	public void compact() {
		if (count < buffer.length) {
			char[] compacted = new char[count];
			System.arraycopy(buffer, 0, compacted, 0, count);
			buffer = compacted;
		}
	}

	public String toString() {
		// compact runs first because new String(buffer) takes the whole array, spare slots
		// included.
		compact();
		return new String(buffer);
	}

	public int length() {
		return count;
	}

	public char charAt(int index) {
		return buffer[index];
	}

	public ICharSequence subSequence(int start, int end) {
		return new SimpleCharSequence(buffer, start, end - 1);
	}

	public void clear() {
		buffer = EMPTY;
		count = 0;
	}
}
