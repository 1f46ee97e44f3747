/*
 * Enumerates only the values of a two-level KeyValueEntry table, leaving TableCursor to find each
 * next non-null entry.
 */
package com.cytania.reader.qp;

import java.util.Enumeration;

/**
 * Enumeration for values in hash table
 */
class ValueEnumerator
        extends TableCursor implements Enumeration {

    public ValueEnumerator(KeyValueEntry[][] table) {
        super(table);
    }

    public Object nextElement() {
        KeyValueEntry entry = nextEntry();
        return entry.value;
    }
}
