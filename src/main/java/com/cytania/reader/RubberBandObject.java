/*
 * Keeps one rubber-band rectangle as its two corners and draws it through the panel's
 * drawSelectionRect. getSelection turns the corners into a Rectangle, and paintMessage always
 * returns false, so this overlay paints no message text.
 */
package com.cytania.reader;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * A selection made with the rubber band, in image coordinates; ImagePanel.getSelection collects them.
 */
class RubberBandObject extends ImagePanel.OverlayPainter {
    final ImagePanel panel;
    final int x1, y1, x2, y2;

    RubberBandObject(ImagePanel panel, int x1, int y1, int x2, int y2) {
        this.panel = panel;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    Shape getSelection() {
        // The corners are used as given, so x1 = 10 and x2 = 4 give a width of -6; only ordered
        // corners give a positive size.
        return new Rectangle(x1, y1, x2 - x1, y2 - y1);
    }

    protected void paint(Graphics2D g, int w, int h) {
        panel.drawSelectionRect(g, x1, y1, x2, y2);
    }

    protected boolean paintMessage(Graphics2D g, int w, int h) {
        return false;
    }
}
