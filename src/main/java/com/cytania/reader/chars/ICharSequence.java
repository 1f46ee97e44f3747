package com.cytania.reader.chars;

/**
 * Character sequence.
 * Implemented by CharList and the other sequence classes of this package.
 */
public interface ICharSequence {
	/**
	 * Returns the length of this character sequence.
	 * The length is the number of 16-bit <code>char</code>s in the sequence.
	 *
	 * @return the number of <code>char</code>s in this sequence
	 */
	int length();

	/**
	 * Returns the <code>char</code> value at the specified index.
	 * The first <code>char</code> value of the sequence is at index zero,
	 * the next at index one, and so on, as for array indexing.
	 *
	 * @param index the index of the <code>char</code> value to be returned
	 * @return the specified <code>char</code> value
	 */
	char charAt(int index);

	/**
	 * Returns a new <code>ICharSequence</code> that is a subsequence of this sequence.
	 *
	 * @param start the start index
	 * @param end   the end index
	 * @return the specified subsequence
	 */
	ICharSequence subSequence(int start, int end);

	/**
	 * Returns a string containing the characters in this sequence in the same
	 * order as this sequence.
	 *
	 * @return a string consisting of this sequence of characters
	 */
	String toString();
}
