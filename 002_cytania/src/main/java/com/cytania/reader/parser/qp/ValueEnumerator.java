package com.cytania.reader.parser.qp;

import java.util.Enumeration;

/**
 * Enumeration that returns the value of each entry found by EntryIterator's bucket walk.
 */
class ValueEnumerator extends EntryIterator implements Enumeration {

    public ValueEnumerator(HashEntry[][] buckets) {
        super(buckets);
    }

    public Object nextElement() {
        return nextEntry().value;
    }
}
