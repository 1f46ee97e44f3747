/*
 * A graphics setting that intersects the target's current clip with clipShape, used as given
 * without any shift by the target origin.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;
import java.awt.Shape;

class ClipOperator extends GraphicsSetting {
    final Shape clipShape;

    ClipOperator(Shape shape) {
        this.clipShape = shape;
    }

    @Override
    void applyTransform(Graphics2D graphics, int x, int y) {
        graphics.clip(clipShape);
    }
}
