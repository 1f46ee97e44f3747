/*
 * A key whose equality and hash depend only on name, so the two tables it owns do not affect
 * lookups. A null name is allowed and equals only another key with a null name.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Hashtable;

class NamedHashKey {

	String name;
	final Hashtable byName = new Hashtable();
	final Hashtable byIndex = new Hashtable();

	public NamedHashKey(String name) {
		this.name = name;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals a NamedHashKey.
		if (getClass() != obj.getClass())
			return false;
		NamedHashKey other = (NamedHashKey) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}


}
