/*
 * Serves as the overlay painter with no overlay: it draws nothing and returns false from
 * paintMessage.
 */
package com.cytania.reader;

import java.awt.Graphics2D;

/**
 * Painter in use when no selection is made: it paints nothing over the image and shows no message.
 */
class DefaultPainter extends ImagePanel.OverlayPainter {
    final ImagePanel panel;

    DefaultPainter(ImagePanel panel) {
        this.panel = panel;
    }

    protected void paint(Graphics2D g, int w, int h) {
    }

    protected boolean paintMessage(Graphics2D g, int w, int h) {
        return false;
    }
}
