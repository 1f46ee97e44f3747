/*
 * Outlines a rounded rectangle stored in global coordinates, and reports that same fixed rectangle
 * as its bounds.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;

import java.awt.Graphics2D;

class RoundRectOperator extends GraphicsOperator {
    final IRectangle bounds;
    final int arcWidth, arcHeight;

    RoundRectOperator(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        this.bounds = new IRectangle(x, y, width, height);
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
    }

    @Override
    void apply(GraphicsTarget gt) {
        // Subtracting the target origin turns the global rectangle into target-local coordinates.
        // E.g. x=50 with gt.x=40 draws at 10.
        gt.graphics.drawRoundRect(bounds.x - gt.x, bounds.y - gt.y, bounds.width, bounds.height,
                arcWidth, arcHeight);
    }

    @Override
    IRectangle computeBounds(Graphics2D baseGraphics) {
        return bounds;
    }
}
