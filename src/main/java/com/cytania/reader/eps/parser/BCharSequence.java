/*
 * Read-only char view over a byte range, with each byte cast straight to a char. Equality and
 * hashing follow those chars, so two views with the same content compare equal and hash alike.
 */
package com.cytania.reader.eps.parser;

public class BCharSequence implements ICharSequence {
	byte[] bytes;
	int offset;
	int length;

	public BCharSequence(byte[] bytes) {
		this(bytes, 0, bytes.length);
	}

	public BCharSequence(byte[] bytes, int offset, int length) {
		if (length < 0)
			throw new IndexOutOfBoundsException();
		this.bytes = bytes;
		this.offset = offset;
		this.length = length;
	}

	public char charAt(int position) {
		return (char) bytes[position + offset];
	}

	public ICharSequence subSequence(int start, int end) {
		// end is exclusive: start 1, end 4 gives length 3.
		return new BCharSequence(bytes, offset + start, end - start);
	}

	public String toString() {
		return new String(bytes, offset, length);
	}

	public int length() {
		return length;
	}

	public boolean equals(Object s) {
		if (s == null)
			return false;
		if (s instanceof ICharSequence)
			return equals((ICharSequence) s);
		return false;
	}

	public int hashCode() {
		int h = 0;
		for (int i = 0; i < length(); i++)
			h = 31 * h + charAt(i);
		return h;
	}

	public boolean equals(ICharSequence s) {
		if (length() != s.length())
			return false;

		for (int i = 0; i < length(); i++) {
			if (charAt(i) != s.charAt(i))
				return false;
		}

		return true;
	}
}
