/*
 * Growable char buffer that also serves as an ICharSequence. Capacity grows by 10 at a time, or
 * straight to the needed size, and compact, trim and toString reallocate to exactly count chars.
 * Every instance starts on the shared empty array, which is replaced and never written into,
 * because any add must grow it first.
 */
package com.cytania.reader.eps.parser;

public class CharList implements ICharSequence {

	final static char[] EMPTY = new char[] {};

	char[] buffer = EMPTY;
	int count;

	public int size() {
		return count;
	}

	public boolean isEmpty() {
		return count == 0;
	}

	public boolean add(char data) {
		ensureCapacity(count + 1);
		buffer[count++] = data;
		return true;
	}

	void ensureCapacity(int newLength) {
		if (newLength > buffer.length) {
			char[] newBuffer = buffer;
			// Adding one char to a full 10-char buffer grows it to 20.
			int newSize = buffer.length + 10;
			if (newSize < newLength) {
				newSize = newLength;
			}
			buffer = new char[newSize];
			System.arraycopy(newBuffer, 0, buffer, 0, count);
		}
	}

	public boolean remove(char data) {
		int r = indexOf(data);
		// A missing char gives index -1, which removeAt rejects with false.
		return removeAt(r);
	}

	boolean removeAt(int index) {
		if (index < 0 || index > count) {
			return false;
		}
		// Chars after index shift left by one.
		int n = count - index - 1;
		if (n > 0) {
			System.arraycopy(buffer, index + 1, buffer, index, n);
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

	public int indexOf(char c, int offset) {
		for (int i = offset; i < count; i++) {
			if (c == buffer[i])
				return i;
		}
		return -1;
	}

	// strips leading and trailing characters up to and including space
	public void trim() {
		int start = 0;
		int len = count;
		for (int i = 0; i < count; i++) {
			// Example: "  ab " trims to "ab", with start 2 and len 2.
			if (buffer[i] <= ' ') {
				start++;
				len--;
			} else
				break;
		}
		// Counts back from the last kept char and stops at zero, so an all-blank list ends empty.
		for (int i = start + len - 1; len > 0; i--) {
			if (buffer[i] <= ' ')
				len--;
			else
				break;
		}
		if (len == count) {
			return;
		}
		char[] newBuffer = new char[len];
		System.arraycopy(buffer, start, newBuffer, 0, len);
		buffer = newBuffer;
		count = len;
	}

	public void compact() {
		if (count < buffer.length) {
			char[] arr = new char[count];
			System.arraycopy(buffer, 0, arr, 0, count);
			buffer = arr;
		}
	}

	public String toString() {
		// Shrinks the buffer first so the String holds exactly count chars.
		compact();
		return new String(buffer);
	}

	public int length() {
		return count;
	}

	public char charAt(int position) {
		return buffer[position];
	}

	public char[] getChars() {
		char[] dest = new char[buffer.length];
		System.arraycopy(buffer, 0, dest, 0, buffer.length);
		return dest;
	}

	/**
	 * Reverses the whole backing array, which matches the content only once it is compacted.
	 */
	public char[] getCharsInverted() {
		char[] dest = new char[buffer.length];
		for (int i = 0; i < dest.length; i++) {
			dest[i] = buffer[buffer.length - 1 - i];
		}
		return dest;
	}

	public ICharSequence subSequence(int start, int end) {
		// SimpleCharSequence takes an inclusive end, hence end - 1.
		return new SimpleCharSequence(buffer, start, end - 1);
	}

	public void clear() {
		buffer = EMPTY;
		count = 0;
	}

}
