/*
 * Base for operators that change graphics state instead of drawing: apply hands the target's
 * Graphics2D and origin to applyTransform.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;

import java.awt.Graphics2D;

abstract class GraphicsSetting extends GraphicsOperator {

    @Override
    final void apply(GraphicsTarget gt) {
        applyTransform(gt.graphics, gt.x, gt.y);
    }

    abstract void applyTransform(Graphics2D graphics, int x, int y);

    @Override
    final IRectangle computeBounds(Graphics2D baseGraphics) {
        return null;
    }
}
