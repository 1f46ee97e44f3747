/*
 * Contract for equals-keyed storage, with bucket-level lookup by raw hash code and a callback that
 * sets the next grow threshold.
 */
package com.cytania.java.util;

import java.util.Enumeration;

/**
 * Storage behind Hashtable.
 */
public interface Store {
    void put(Object key, Object value);

    Object get(Object key);

    /**
     * Values of all keys with the given hash code.
     */
    Object[] get(int hashCode);

    Object remove(Object key);

    Enumeration keys();

    Enumeration values();

    int count();

    int capacity();

    void clear();

    void addEventListener(RehashListener l);
}
