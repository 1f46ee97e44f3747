/*
 * Holds the parameters read after one token and looks them up either by position or as name-value
 * pairs, where a value follows its name in the array.
 */
package com.cytania.reader.parser;

import com.cytania.reader.chars.ICharSequence;

/**
 * The parameters read after one token (one parameter list of an Entry).
 */
public class Arguments {
	/** token the parameters belong to */
	final ICharSequence key;
	/**
	 * Empty until set is called, so the count is 0 and every lookup gives null; set keeps the
	 * given array itself.
	 */
	ICharSequence[] values = new ICharSequence[0];

	Arguments(ICharSequence key) {
		this.key = key;
	}

	public static Arguments create(ICharSequence key) {
		return new Arguments(key);
	}

	public void set(ICharSequence[] values) {
		this.values = values;
	}

	public int getArgumentCount() {
		return values.length;
	}

	/**
	 * returns the parameter at given position or null if there is none
	 */
	public String getArgument(int index) {
		if (index < 0 || index >= values.length)
			return null;
		return values[index].toString();
	}

	/**
	 * returns the parameter which follows the parameter <code>name</code> or null
	 */
	public String getArgument(String name) {
		// Stops one short of the end so a name always has a following value: for ["-w", "10"],
		// "-w" gives "10" and "10" gives null.
		for (int i = 0; i < values.length - 1; i++) {
			if (name.equals(values[i].toString()))
				return values[i + 1].toString();
		}
		return null;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				sb.append(' ');
			sb.append(values[i]);
		}
		return sb.toString();
	}
}
