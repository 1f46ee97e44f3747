/*
 * Pairs a key with a mutable value and caches the key's hash code once, at construction.
 */
package com.cytania.reader.qp;

/**
 * Entry in hash table
 */
class KeyValueEntry {
    final Object key;
    Object value;
    int hash;

    public KeyValueEntry(Object key, Object value) {
        this.key = key;
        hash = key.hashCode();
        this.value = value;
    }

    public String toString() {
        return value.toString();
    }
}
