/*
 * A graphics setting that rotates by angle about (centerX, centerY), given in coordinates where
 * the target's origin sits at (x, y).
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;

class RotateOperator extends GraphicsSetting {
    final double angle, centerX, centerY;

    RotateOperator(double angle, double centerX, double centerY) {
        this.angle = angle;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    void applyTransform(Graphics2D graphics, int x, int y) {
        // The translations wrap the rotation, so the pivot is effectively (centerX - x, centerY -
        // y) in the target's own space.
        graphics.translate(-x, -y);
        graphics.rotate(angle, centerX, centerY);
        graphics.translate(x, y);
    }
}
