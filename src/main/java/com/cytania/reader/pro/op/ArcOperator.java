/*
 * Draws the outline of an arc inside a fixed rectangle and reports that rectangle as its bounds.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;

import java.awt.Graphics2D;

class ArcOperator extends GraphicsOperator {
    int startAngle, arcExtent;
    final IRectangle bounds;

    ArcOperator(IRectangle bounds, int startAngle, int arcExtent) {
        this.startAngle = startAngle;
        this.arcExtent = arcExtent;
        this.bounds = bounds;
    }

    @Override
    void apply(GraphicsTarget target) {
        // Bounds are absolute, so shifting by the target's origin puts them in the target's local
        // space; the opposite translate afterwards restores the Graphics2D for later operators.
        target.graphics.translate(-target.x, -target.y);
        target.graphics.drawArc(bounds.x, bounds.y, bounds.width, bounds.height, startAngle, arcExtent);
        target.graphics.translate(target.x, target.y);
    }

    @Override
    IRectangle computeBounds(Graphics2D g) {
        // Returns the whole ellipse box whatever the angles, so a short arc reports more area than
        // it paints.
        return bounds;
    }
}
