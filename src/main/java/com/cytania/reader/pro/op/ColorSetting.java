/*
 * Setting that applies a fixed Color as the Graphics2D drawing color, ignoring the x and y
 * offsets.
 */
package com.cytania.reader.pro.op;

import java.awt.Color;
import java.awt.Graphics2D;

class ColorSetting extends GraphicsSetting {
    final Color color;

    ColorSetting(Color color) {
        this.color = color;
    }

    @Override
    void applyTransform(Graphics2D g, int x, int y) {
        g.setColor(color);
    }
}
