/*
 * Stores key/value pairs in two parallel vectors, so both parts of a pair share one index.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Vector;

class IntStringList {
    /**
     * Boxes the key and returns this so that calls can be chained.
     */
    IntStringList addEntry(int key, String value) {
        keys.add(new Integer(key));
        values.add(value);
        return this;
    }

    private Vector keys = new Vector();
    private Vector values = new Vector();
}
