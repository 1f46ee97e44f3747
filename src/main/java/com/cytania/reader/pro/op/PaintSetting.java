/*
 * Setting that installs its Paint, such as a color or gradient, on the Graphics2D; offsets are
 * ignored.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;
import java.awt.Paint;

class PaintSetting extends GraphicsSetting {
    Paint paint;

    PaintSetting(Paint paint) {
        this.paint = paint;
    }

    @Override
    void applyTransform(Graphics2D g, int x, int y) {
        g.setPaint(paint);
    }
}
