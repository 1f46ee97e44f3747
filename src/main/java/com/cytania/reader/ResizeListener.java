/*
 * Reacts to a size change of an ImagePanel in a fixed order: it drops the cached position, marks
 * the panel ready and restarts the panel's repaint timer.
 */
package com.cytania.reader;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * On a resize the image position is computed again, and the overlays are left out until the
 * repaint timer (StopTimerListener) ends.
 */
class ResizeListener extends ComponentAdapter {
    final ImagePanel panel;

    ResizeListener(ImagePanel panel) {
        this.panel = panel;
    }

    public void componentResized(ComponentEvent e) {
        panel.positionCached = false;
        panel.ready = true;
        panel.repaintTimer.restart();
    }
}
