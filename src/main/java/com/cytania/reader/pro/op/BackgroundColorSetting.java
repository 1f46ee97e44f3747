/*
 * Setting that makes its color the Graphics2D background used by clearRect; the x and y offsets
 * are ignored.
 */
package com.cytania.reader.pro.op;

import java.awt.Color;
import java.awt.Graphics2D;

class BackgroundColorSetting extends GraphicsSetting {
    final Color color;

    BackgroundColorSetting(Color color) {
        this.color = color;
    }

    @Override
    void applyTransform(Graphics2D g, int x, int y) {
        g.setBackground(color);
    }
}
