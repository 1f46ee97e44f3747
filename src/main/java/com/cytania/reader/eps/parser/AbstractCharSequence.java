package com.cytania.reader.eps.parser;

/**
 * AbstractCharSequence implements
 * equals(), equals(ICharSequence), equals(String), hashCode() methods.
 * Subclasses must implement charAt(int), length() and subSequence(int,int)
 * methods.
 *
 */
abstract class AbstractCharSequence implements ICharSequence {
	// cached hash code
	int hash;

	/**
	 * Compares this ICharSequence to another Object.
	 * If the Object is an instance of ICharSequence,
	 * this function performs the same check as equals(ICharSequence)
	 * If the Object is instance of String, this function
	 * performs the same check as equals(String)
	 */
	public boolean equals(Object anObject) {
		if (anObject == null) {
			return false;
		}
		if (anObject instanceof ICharSequence) {
			return equals((ICharSequence) anObject);
		} else if (anObject instanceof String) {
			return equals((String) anObject);
		} else {
			return false;
		}
	}

	/**
	 * Compares this ICharSequence to argument.
	 */
	public boolean equals(ICharSequence anObject) {
			if (length() != anObject.length()) {
				return false;
			}

			for (int x = 0; x < length(); x++) {
				if (charAt(x) != anObject.charAt(x)) {
					return false;
				}
			}
			return true;
	}

	/**
	 * Compares this ICharSequence to argument.
	 */
	public boolean equals(String anObject) {
			if (length() != anObject.length()) {
				return false;
			}

			for (int x = 0; x < length(); x++) {
				if (charAt(x) != anObject.charAt(x)) {
					return false;
				}
			}
			return true;
	}

	/**
	 * Computes hash code from the characters of this ICharSequence
	 * and caches it.
	 */
	public int hashCode() {
			if (hash == 0) {
				int c = 0;
				int len = length();
				for (int x = 0; x < len; x++) {
					c = 31 * c + charAt(x);
				}
				hash = c;
			}
			return hash;	
	}

	/**
	 * Returns char value at given index
	 */
	public abstract char charAt(int index);

	/**
	 * Returns the length of this <code>ICharSequence</code>.  The length
	 * is the number of characters in the <code>ICharSequence</code>.
	 *
	 * @return  the length of the sequence of characters represented by this
	 *		  object.
     */
	public abstract int length();

	/**
	 * Returns a new ICharSequence that is a subsequence of this ICharSequence
	 * in given range
	 *
	 * @param      beginIndex   the beginning index, inclusive.
	 * @param      endIndex     the ending index, exclusive.
	 * @return     the specified subsequence of this sequence.
     */
	public abstract ICharSequence subSequence(int beginIndex, int endIndex);
}
