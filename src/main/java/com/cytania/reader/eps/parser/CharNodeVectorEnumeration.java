package com.cytania.reader.eps.parser;

import java.util.Enumeration;

/**
 * This class implements an enumeration over all nodes in given CharNodeVector
 *
 */
final class CharNodeVectorEnumeration implements Enumeration {
	private final CharNodeVector vector;
	int index;

	public boolean hasMoreElements() {
		return index < vector.count;
	}

	public Object nextElement() {
		return vector.nodes[index++];
	}

	/**
	 * Creates CharNodeVectorEnumeration for given CharNodeVector
	 * @param vector CharNodeVectorEnumeration for this vector
	 */
	CharNodeVectorEnumeration(CharNodeVector vector) {
		this.vector = vector;
	}

}
