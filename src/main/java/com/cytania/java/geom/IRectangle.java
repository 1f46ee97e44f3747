/*
 * Adds only constructors and wrappers; all geometry is computed by Rectangle.
 */
package com.cytania.java.geom;

/**
 * The Rectangle under the name the newer code uses; its operations return IRectangles.
 */
public class IRectangle extends Rectangle {

    public IRectangle(Rectangle source) {
        super(source);
    }

    public IRectangle(Point p1, Point p2) {
        super(p1, p2);
    }

    public IRectangle(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public IRectangle move(int dx, int dy) {
        // Each wrapper calls Rectangle's version of the operation and passes its result to the
        // IRectangle(Rectangle) constructor, so callers keep the subtype without a cast.
        return new IRectangle(super.move(dx, dy));
    }

    public IRectangle crop(IRectangle r) {
        return new IRectangle(super.crop(r));
    }

    public IRectangle moveTo(int x, int y) {
        return new IRectangle(super.moveTo(x, y));
    }

    public IRectangle rotate() {
        return new IRectangle(super.rotate());
    }

    public IRectangle intersection(IRectangle r) {
        return new IRectangle(super.intersection(r));
    }

    public IRectangle union(IRectangle r) {
        return new IRectangle(super.union(r));
    }
}
