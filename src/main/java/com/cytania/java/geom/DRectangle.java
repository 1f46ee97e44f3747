/*
 * Immutable double rectangle that can be widened to the integer grid.
 */
package com.cytania.java.geom;

public class DRectangle {
    public final double x, y;
    public final double width, height;

    public DRectangle(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * The smallest integer rectangle holding this one.
     */
    public IRectangle getIntegerInstance() {
        int ix = (int) Math.floor(x);
        int iy = (int) Math.floor(y);
        // Floors the origin and ceils the far edge: x 1.5 with width 2 gives x 1 and width 4 - 1 =
        // 3.
        return new IRectangle(ix, iy, (int) Math.ceil(x + width) - ix, (int) Math.ceil(y + height) - iy);
    }
}
