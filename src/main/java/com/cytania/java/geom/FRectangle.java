/*
 * Normalises two corners given in any order into an immutable rectangle.
 */
package com.cytania.java.geom;

/**
 * Float rectangle spanned by two corner points; x, y hold the smaller and x2, y2 the larger
 * coordinates.
 */
public class FRectangle {
    public final float x, y;
    public final float width, height;
    public final float x2, y2;

    public FRectangle(FPoint p1, FPoint p2) {
        x = Math.min(p1.x, p2.x);
        y = Math.min(p1.y, p2.y);
        x2 = Math.max(p1.x, p2.x);
        y2 = Math.max(p1.y, p2.y);
        width = x2 - x;
        // Width and height are never negative: corners (3, 1) and (1, 4) give x 1, y 1, width 2,
        // height 3.
        height = y2 - y;
    }
}
