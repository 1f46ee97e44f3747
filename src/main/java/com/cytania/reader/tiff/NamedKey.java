/*
 * Gives each name two hashtables that start empty. Equality and hashing look only at name, so two
 * instances with the same name match even when their tables differ.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Hashtable;

class NamedKey {
    final Hashtable byKey = new Hashtable();
    final Hashtable byIndex = new Hashtable();
    String name;

    public NamedKey(String s) {
        name = s;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        NamedKey other = (NamedKey) obj;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

}
