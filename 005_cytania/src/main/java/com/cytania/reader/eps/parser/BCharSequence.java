/*
 * Presents a window of a byte array as an ICharSequence without copying, casting each byte to a
 * char. Equality and hashing go by character content, so it equals any ICharSequence holding the
 * same chars.
 */
package com.cytania.reader.eps.parser;

public class BCharSequence implements ICharSequence {

	byte[] bytes;
	int start, count;

	public BCharSequence(byte[] bytes) {
		this(bytes, 0, bytes.length);
	}

	public BCharSequence(byte[] bytes, int start, int count) {
		if (count < 0)
			throw new IndexOutOfBoundsException();
		this.bytes = bytes;
		this.start = start;
		this.count = count;
	}

	public char charAt(int index) {
		// The index is relative to start; a signed byte above 127 sign-extends, so byte 0xE9
		// becomes char 0xFFE9.
		return (char) bytes[index + start];
	}

	public ICharSequence subSequence(int start, int end) {
		// start and end are relative to this view and are shifted by its own start.
		return new BCharSequence(bytes, this.start + start, end - start);
	}

	public String toString() {
		return new String(bytes, start, count);
	}

	public int length() {
		return count;
	}

	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (obj instanceof ICharSequence)
			return equals((ICharSequence) obj);
		return false;
	}

	public int hashCode() {
		int h = 0;
		for (int i = 0; i < length(); i++)
			h = 31 * h + charAt(i);
		return h;
	}

	public boolean equals(ICharSequence other) {
		if (length() != other.length())
			return false;
		for (int i = 0; i < length(); i++)
			if (charAt(i) != other.charAt(i))
				return false;
		return true;
	}
}
