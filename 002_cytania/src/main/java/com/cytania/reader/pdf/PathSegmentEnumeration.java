/*
 * Walks an array of int arrays in order and wraps each row in a new PathSegment as it is handed
 * out. The index starts at zero and only grows.
 */
package com.cytania.reader.pdf;

import java.util.Enumeration;

class PathSegmentEnumeration implements Enumeration {

    int[][] values;

    int index;

    PathSegmentEnumeration(int[][] values) {
        this.values = values;
    }

    public boolean hasMoreElements() {
        return index < values.length;
    }

    public Object nextElement() {
        return new PathSegment(values[index++]);
    }

}
