/*
 * Base of the number matrices: subclasses supply get and set by column x and row y, and the sums,
 * rotation, enumeration and printing here are all built on those two calls.
 */
package com.cytania.java.geom;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A width x height matrix of numbers. sizeX and sizeY are the radii around the centre cell, so a
 * matrix built from sizes has width 2 * sizeX + 1 and height 2 * sizeY + 1.
 */
public abstract class Matrix {
    public final int width, height;
    public final int sizeX, sizeY;

    protected Matrix(int sizeX, int sizeY) {
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        width = 2 * sizeX + 1;
        // Widths built from radii are always odd: sizeX 2 gives width 5, with the centre at column
        // 2.
        height = 2 * sizeY + 1;
    }

    protected Matrix(IDimension d) {
        width = d.width;
        height = d.height;
        // Integer division loses even sizes: width 4 gives sizeX 1, so sizeX no longer rebuilds
        // width.
        sizeX = (width - 1) / 2;
        sizeY = (height - 1) / 2;
    }

    public abstract Number get(int x, int y);

    public abstract void set(int x, int y, Number value);

    public double sum() {
        double sum = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                sum += get(x, y).doubleValue();
            }
        }
        return sum;
    }

    /**
     * Sum of the integer values of all cells.
     */
    public Integer checksum() {
        // Each cell is truncated by intValue before it is added, so cells 0.6 and 0.6 give 0 here
        // but 1.2 from sum; int overflow wraps silently.
        int sum = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                sum += get(x, y).intValue();
            }
        }
        return new Integer(sum);
    }

    /**
     * Moves every column one place left; the first column becomes the last.
     */
    public void rotateLeft() {
        for (int y = 0; y < height; y++) {
            // The first value is saved before the row is shifted over it: row 1 2 3 becomes 2 3 1.
            Number first = get(0, y);
            for (int x = 1; x < width; x++) {
                set(x - 1, y, get(x, y));
            }
            set(width - 1, y, first);
        }
    }

    /**
     * The cell values row by row.
     */
    public Enumeration values() {
        // Cells are read only when asked for, so a set made after the enumeration starts shows in
        // later elements.
        return new Enumeration() {
            int i;

            public boolean hasMoreElements() {
                return i < width * height;
            }

            public Object nextElement() {
                if (i >= width * height) {
                    throw new NoSuchElementException();
                }
                // Position i maps to column i % width and row i / width: in a width-3 matrix, i 4
                // is cell (1, 1).
                Number n = get(i % width, i / width);
                i++;
                return n;
            }
        };
    }

    /**
     * [y][x] holds the position of cell (x, y) in the order of values().
     */
    public int[][] getIndexes() {
        int[][] indexes = new int[height][width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Equals the cell's row-major index, the same layout FloatMatrix and IntMatrix use
                // for their arrays.
                indexes[y][x] = y * width + x;
            }
        }
        return indexes;
    }

    public void print() {
        for (int y = 0; y < height; y++) {
            StringBuffer sb = new StringBuffer();
            for (int x = 0; x < width; x++) {
                sb.append(get(x, y)).append(' ');
            }
            System.out.println(sb);
        }
    }
}
