/*
 * Describes a kind of key by name, with flags telling the default handler whether to skip such
 * tokens and whether parameters follow them; by default a type is not ignored and takes
 * parameters.
 */
package com.cytania.reader.parser;

public class KeyType {
	String name;
	boolean ignore;
	boolean hasParameter;

	public KeyType(String name) {
		this(name, false);
	}

	public KeyType(String name, boolean ignore) {
		this(name, ignore, true);
	}

	public KeyType(String name, boolean ignore, boolean hasParameter) {
		if (name == null) {
			throw new NullPointerException();
		}
		this.name = name;
		this.ignore = ignore;
		this.hasParameter = hasParameter;
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}

	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof KeyType)) {
			return false;
		} else {
			// Compares names through the other type's toString, which returns its name.
			return name.equals(String.valueOf(obj));
		}
	}

	public boolean isIgnore() {
		return ignore;
	}

	public boolean hasParameter() {
		return hasParameter;
	}
}
