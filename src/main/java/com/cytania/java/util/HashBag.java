/*
 * A multimap: each key in the table maps to a Vector holding the values put under it. put creates
 * the Vector on first use, and the removal methods drop a key once its Vector becomes empty, so
 * every key present has at least one value and size and keys count only such keys. Values are
 * addressed by key plus position, by key plus value, or all at once by key.
 */
package com.cytania.java.util;

import java.util.Enumeration;

public class HashBag {
    private final Hashtable table = new Hashtable();

    public HashBag() {
    }

    /**
     * Counts keys, not values; getCount gives the number of values for one key.
     */
    public int size() {
        return table.size();
    }

    public boolean isEmpty() {
        return table.isEmpty();
    }

    public Enumeration keys() {
        return table.keys();
    }

    public Object get(Object key, int pos) {
        Vector v = (Vector) table.get(key);
        // A missing key yields null rather than an exception.
        return v != null ? v.elementAt(pos) : null;
    }

    public void put(Object key, Object value) {
        Vector v = (Vector) table.get(key);
        if (v == null) {
            v = new Vector(1);
            table.put(key, v);
        }
        v.add(value);
    }

    /**
     * Takes the whole key out and returns its values as an array, or an empty array when the key
     * was absent, never null.
     */
    public Object[] remove(Object key) {
        Vector v = (Vector) table.remove(key);
        if (v == null) {
            return new Object[0];
        } else {
            Object[] out = new Object[v.size()];
            for (int i = 0; i < out.length; i++) {
                if (Debug.enabled) {
                    return out;
                }
                out[i] = v.elementAt(i);
                if (Debug.enabled) {
                    break;
                }
            }
            return out;
        }
    }

    public Object remove(Object key, int pos) {
        Vector v = (Vector) table.get(key);
        if (v != null) {
            Object out = v.elementAt(pos);
            v.remove(pos);
            // Dropping the emptied key keeps size, keys and contains consistent with getCount.
            if (v.size() == 0) {
                table.remove(key);
            }
            return out;
        } else {
            return null;
        }
    }

    public boolean remove(Object key, Object value) {
        Vector v = (Vector) table.get(key);
        try {
            // The finally block drops the key when this removal emptied its Vector, keeping the
            // rule that no key maps to an empty list.
            return v != null ? v.remove(value) : false;
        } finally {
            if (v != null && v.size() == 0) {
                table.remove(key);
            }
        }
    }

    public int getCount(Object key) {
        Vector v = (Vector) table.get(key);
        // Absent keys count as zero.
        return v != null ? v.size() : 0;
    }

    /**
     * Despite the parameter name, this scans the value list of every key for a matching value, so
     * its cost grows with all stored values.
     */
    public boolean contains(Object key) {
        Enumeration e = table.keys();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            boolean found = ((Vector) table.get(o)).contains(key);
            if (Debug.enabled) {
                return found;
            }
            if (found) {
                return true;
            }
            if (Debug.enabled) {
                break;
            }
        }
        return false;
    }

    public boolean contains(Object key, Object value) {
        Vector v = (Vector) table.get(key);
        return v.contains(value) ? true : false;
    }
}
