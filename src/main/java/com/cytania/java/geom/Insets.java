/*
 * Immutable insets with precomputed sums; add combines two sets side by side.
 */
package com.cytania.java.geom;

/**
 * Insets in AWT order; width and height are the horizontal and vertical sums.
 */
public class Insets {
    public final int top, left, bottom, right;
    public final int width, height;

    public Insets(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        width = left + right;
        // Example: top 1, left 2, bottom 3, right 4 gives width 6 and height 4.
        height = top + bottom;
    }

    public Insets add(Insets i) {
        return new Insets(top + i.top, left + i.left, bottom + i.bottom, right + i.right);
    }
}
