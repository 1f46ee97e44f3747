/*
 * Fills a shape onto a graphics target, and reports the shape's integer bounding box as its
 * bounds.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

class ShapeFillOperator extends GraphicsOperator {
    final Shape shape;

    ShapeFillOperator(Shape shape) {
        this.shape = shape;
    }

    @Override
    void apply(GraphicsTarget gt) {
        // The translation by the target offset is undone after the fill, so later operators see an
        // unchanged transform.
        gt.graphics.translate(gt.x, gt.y);
        gt.graphics.fill(shape);
        gt.graphics.translate(-gt.x, -gt.y);
    }

    @Override
    IRectangle computeBounds(Graphics2D baseGraphics) {
        // The bounds are recomputed from the shape on every call, and are not adjusted for the
        // graphics transform.
        Rectangle r = shape.getBounds();
        return new IRectangle(r.x, r.y, r.width, r.height);
    }
}
