/*
 * Replaces the target's clip outright with clipShape, rather than intersecting it as ClipOperator
 * does.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;
import java.awt.Shape;

class SetClipOperator extends ClipOperator {
    SetClipOperator(Shape shape) {
        super(shape);
    }

    @Override
    void applyTransform(Graphics2D graphics, int x, int y) {
        graphics.setClip(clipShape);
    }
}
