package com.cytania.java.util;

/**
 * A key and its value in a CuckooTable.
 */
class Entry {
    final CuckooTable.CuckooKey key;
    Object value;

    Entry(CuckooTable.CuckooKey key, Object value) {
        this.key = key;
        this.value = value;
    }
}
