/*
 * Enumeration that returns the key of each entry found by EntryIterator's bucket walk.
 */
package com.cytania.reader.parser.qp;

import java.util.Enumeration;

class KeyEnumerator extends EntryIterator implements Enumeration {
    public KeyEnumerator(HashEntry[][] buckets) {
        super(buckets);
    }

    public Object nextElement() {
        return nextEntry().key;
    }
}
