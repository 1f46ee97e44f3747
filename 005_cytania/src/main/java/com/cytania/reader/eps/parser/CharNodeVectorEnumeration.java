/*
 * Walks a CharNodeVector's items array from index 0 up to the vector's size, which is read again
 * on each hasMoreElements call.
 */
package com.cytania.reader.eps.parser;

import java.util.Enumeration;

/**
 * Enumeration over the items of a CharNodeVector.
 */
final class CharNodeVectorEnumeration implements Enumeration {

    private final CharNodeVector vector;
    int index;

    public boolean hasMoreElements() {
        return index < vector.size;
    }

    public Object nextElement() {
        return vector.items[index++];
    }

    CharNodeVectorEnumeration(CharNodeVector vector) {
        this.vector = vector;
    }

}
