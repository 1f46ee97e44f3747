package com.cytania.reader.parser;

public class SortedCharSet extends CharSet {

	public static int binarySearch(char[] chars, char c) {
		return binarySearch(chars, c, 0, chars.length - 1);
	}

	public static int binarySearch(char[] chars, char c, int from, int to) {
		int low = from;
		int high = to;
		int i;
		while (low <= high) {
			// The shift halves low + high; it gives a wrong index once the sum overflows an int.
			i = (low + high) >> 1;

			int cmp = chars[i] - c;
			if (cmp < 0)
				low = i + 1;
			else if (cmp > 0)
				high = i - 1;
			else
				return i; // key found
		}
		// Not found returns -(insert point + 1): for {b, d} and c it returns -2.
		return -(low + 1); // key not found.
	}

	public int indexOf(char c, int from) {
		// Searches through the last stored char inclusive.
		return binarySearch(this.chars, c, from, this.length - 1);
	}

	public boolean add(char c) {
		int index = binarySearch(this.chars, c, 0, this.length - 1);
		if (index < 0) {
			// -index is the insert point plus one, so the char goes at the search's
			// insert point.
			index = -index - 1;
			ensureCapacity(this.length + 1);
			System.arraycopy(this.chars, index, this.chars, index + 1, this.length - index);
			this.chars[index] = c;
			this.length++;
			return true;
		}
		return false;
	}
}
