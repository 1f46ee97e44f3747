/*
 * Immutable int point with value equality.
 */
package com.cytania.java.geom;

public class Point {
    public final int x, y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int hashCode() {
        // Fixed-seed hash: (1, 2) gives 83 * 416 + 2 = 34530.
        return 83 * (83 * 5 + x) + y;
    }

    public boolean equals(Object obj) {
        // instanceof lets an IPoint equal a Point with the same coordinates.
        if (!(obj instanceof Point)) {
            return false;
        }
        Point other = (Point) obj;
        return x == other.x && y == other.y;
    }
}
