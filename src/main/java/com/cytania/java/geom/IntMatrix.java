/*
 * Row-major int cells for Matrix; IntMatrix(1, 2) holds 3 by 5 cells, and set truncates through
 * intValue, so 2.9 stores 2.
 */
package com.cytania.java.geom;

public class IntMatrix extends Matrix {
    final int[] values;

    public IntMatrix(int sizeX, int sizeY) {
        super(sizeX, sizeY);
        values = new int[width * height];
    }

    public Number get(int x, int y) {
        return new Integer(values[y * width + x]);
    }

    public void set(int x, int y, Number value) {
        values[y * width + x] = value.intValue();
    }
}
