/*
 * Derives the next grow threshold from capacity and the table's load factor: capacity 23 with 0.75
 * gives 17.25, truncated to 17.
 */
package com.cytania.java.util;

/**
 * Keeps the table's load factor when its store grows.
 */
class RehashListenerImpl implements RehashListener {
    final Hashtable table;

    RehashListenerImpl(Hashtable table) {
        this.table = table;
    }

    public int rehashed(int capacity) {
        return (int) (capacity * table.loadFactor);
    }
}
