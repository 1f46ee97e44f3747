/*
 * Setting that returns the Graphics2D to plain overwrite painting, leaving XOR mode.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;

class PaintModeSetting extends GraphicsSetting {
    @Override
    void applyTransform(Graphics2D g, int x, int y) {
        g.setPaintMode();
    }
}
