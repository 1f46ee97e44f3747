package com.cytania.reader.eps.parser;

public class Entry {
	/**
	 * entry value
	 */
	Object value;
	/**
	 * Offset where the value string of the EPS entry starts
	 */
	long offset;
	/**
	 * Offset where the parameters of the EPS entry end
	 */
	long paramEndOffset;

	/**
	 * Parameters of the EPS entry
	 */
	Arguments[] arguments = StreamParser.DEFAULT_ARGUMENTS;

	public String toString() {
		// Throws if value is null.
		String result = value.toString();
		StringBuffer sb = new StringBuffer(result);
		for (int i = 0; i < arguments.length; i++) {
			Arguments arg = arguments[i];
			sb.append(" ").append(arg.toString());
		}
		return sb.toString();
	}

	/**
	 * get offset of the entry value.
	 *
	 * @return offset of the entry value
	 */
	public long getOffset() {
		return offset;
	}

	/**
	 * get offset where the entry parameters end.
	 *
	 * @return offset where the entry parameters end
	 */
	public long getParamEndOffset() {
		return paramEndOffset;
	}

	/**
	 * get value of this entry
	 *
	 * @return entry value
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * amount of entry arguments
	 *
	 * @return argument count
	 */
	public int getArgumentCount() {
		return arguments.length;
	}

	/**
	 * get argument at <code>index</code>
	 *
	 * @param index argument index
	 * @return Argument
	 */
	public Arguments getArguments(int index) {
		return arguments[index];
	}
}
