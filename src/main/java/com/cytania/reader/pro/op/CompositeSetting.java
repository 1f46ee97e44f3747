/*
 * Setting that installs a fixed Composite on the Graphics2D, which governs how later drawing
 * blends with existing pixels; offsets are ignored.
 */
package com.cytania.reader.pro.op;

import java.awt.Composite;
import java.awt.Graphics2D;

class CompositeSetting extends GraphicsSetting {
    final Composite composite;

    CompositeSetting(Composite composite) {
        this.composite = composite;
    }

    @Override
    void applyTransform(Graphics2D g, int x, int y) {
        g.setComposite(composite);
    }
}
