/*
 * Immutable pair of two int values, set once in the constructor.
 */
package com.cytania.reader.png;

class IntPair {
	
	final int first;
	final int second;
	
	 public IntPair(int first, int second) {
		super();
		this.first = first;
		this.second = second;
	}
}
