/*
 * A graphics setting that scales by sx, sy relative to the global origin of a target positioned at
 * (x, y).
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;

class ScaleOperator extends GraphicsSetting {
    double sx, sy;

    ScaleOperator(double sx, double sy) {
        this.sx = sx;
        this.sy = sy;
    }

    @Override
    void applyTransform(Graphics2D graphics, int x, int y) {
        // Conjugating with the translation makes the fixed point local (-x, -y), the global
        // origin, rather than the target's own corner.
        graphics.translate(-x, -y);
        graphics.scale(sx, sy);
        graphics.translate(x, y);
    }
}
