/*
 * Walks the first count nodes of a CharNodeVector in order, reading the vector's fields directly.
 */
package com.cytania.reader.parser;

import java.util.Enumeration;

class CharNodeVectorEnumeration implements Enumeration {
    int index;
    final CharNodeVector vector;

    CharNodeVectorEnumeration(CharNodeVector charNodeVector) {
        this.vector = charNodeVector;
        index = 0;
    }

    public boolean hasMoreElements() {
        // The bound is count, not the array length, so slots past count are never returned.
        return (index < vector.count);
    }

    public Object nextElement() {
        return vector.nodes[index++];
    }
}
