/*
 * Holds an immutable int width and height, set from two values or copied from another Dimension.
 */
package com.cytania.java.geom;

public class Dimension {
    public final int width;
    public final int height;

    public Dimension(Dimension d) {
        width = d.width;
        height = d.height;
    }

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
