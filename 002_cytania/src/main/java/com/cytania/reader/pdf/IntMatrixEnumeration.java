/*
 * Enumerates the rows of an int matrix from first to last, wrapping each row in a new IntLine;
 * number is the next row to return.
 */
package com.cytania.reader.pdf;

import java.util.Enumeration;

class IntMatrixEnumeration implements Enumeration {
    int[][] lines;
    int number;

    /**
     *
     * @param lines array w * h of int
     */
    IntMatrixEnumeration(int[][] lines) {
        this.lines = lines;
    }

    public boolean hasMoreElements() {
        return number < lines.length;
    }

    public Object nextElement() {
        return new IntLine(lines[number++]);
    }
}
