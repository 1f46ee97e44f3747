package com.cytania.reader.parser;

/**
 * A dictionary entry
 */
public class Entry {
	/**
	 * own stream position in parent stream
	 */
	long offset;

	/**
	 * a stream position when parameters of this key were ended (e.g.
	 * </ordered_array>)
	 */
	long paramEndOffset;
	Object value;
	/**
	 * Starts as the shared empty array, so no Entry needs a null check before its first
	 * parameters.
	 */
	Arguments[] arguments = EMPTY_ARGUMENTS;

	final static Arguments[] EMPTY_ARGUMENTS = new Arguments[0];

	public String toString() {
		// Throws if value is null.
		StringBuffer sb = new StringBuffer(value.toString());
		for (int i = 0; i < arguments.length; i++) {
			Arguments sf = arguments[i];
			sb.append(" ");
			sb.append(sf.toString());
		}
		return sb.toString();
	}

	public long getOffset() {
		return offset;
	}

	public long getParamEndOffset() {
		return paramEndOffset;
	}

	public Object getValue() {
		return value;
	}

	public int getArgumentCount() {
		return arguments.length;
	}

	/**
	 * 
	 * @param index
	 *            the index of the Arguments
	 * @return the Arguments object at given position or null if there the
	 *         object at given position does not exist
	 */
	public Arguments getArguments(int index) {
		// A negative index is not checked and throws.
		if (arguments == null || index >= arguments.length)
			return null;
		return arguments[index];
	}
}
