/*
 * A square window of side 2*size+1 that spans offsets -size to size on each axis and is flattened
 * row by row. Subclasses supply valueAt, and print writes each value times 10000 as an int.
 */
package com.cytania.reader.pro.filter;

import java.awt.Point;

abstract class FilterWindow {
    protected int w;
    protected int h;
    private int halfSize;
    private Point center;

    public FilterWindow(int size) {
        this.halfSize = size;
        w = size + size + 1;
        h = size + size + 1;
        center = new Point(size + 1, size + 1);
    }

    abstract Number valueAt(int x, int y);

    /**
     * center is stored one-based, hence the -1. For size 1, w is 3, index(0,0) is 4 and
     * index(-1,-1) is 0. Offsets beyond ±size are not checked.
     */
    int index(int x, int y) {
        int _x = center.x + x - 1;
        int _y = center.y + y - 1;
        return w * _y + _x;
    }

    void print() {
        for (int y = -halfSize; y <= halfSize; y++) {
            for (int x = -halfSize; x <= halfSize; x++) {
                float val = valueAt(x, y).floatValue();
                System.out.print((int) (val * 10000));
                System.out.print("\t");
            }
            System.out.println("");
        }
    }
}
