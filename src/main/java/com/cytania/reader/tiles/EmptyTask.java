/*
 * Runnable that repaints one rectangle of the listener's viewer, so the repaint can be posted to
 * the Swing event thread.
 */
package com.cytania.reader.tiles;

import java.awt.Rectangle;

class EmptyTask implements Runnable {
    private final ViewerTileListener listener;
    private final Rectangle rect;

    EmptyTask(ViewerTileListener l_, Rectangle r_) {
	listener = l_;
	rect = r_;
    }

    public void run() {
	listener.viewer.repaint(rect);
    }
}
