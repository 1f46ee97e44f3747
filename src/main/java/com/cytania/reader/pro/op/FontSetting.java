/*
 * Setting that puts its Font on the Graphics2D for later text drawing; the x and y offsets play no
 * part.
 */
package com.cytania.reader.pro.op;

import java.awt.Font;
import java.awt.Graphics2D;

class FontSetting extends GraphicsSetting {
    Font font;

    FontSetting(Font font) {
        this.font = font;
    }

    @Override
    void applyTransform(Graphics2D g, int x, int y) {
        g.setFont(font);
    }
}
