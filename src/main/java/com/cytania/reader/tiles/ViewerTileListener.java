/*
 * Turns a tile-creation event into a repaint of that tile's area, scaled by the viewer's scale
 * when set, run later on the Swing event thread.
 */
package com.cytania.reader.tiles;

import java.awt.Rectangle;

class ViewerTileListener implements TileCreationListener {
    final IRIViewer viewer;

    ViewerTileListener(IRIViewer viewer_) {
	viewer = viewer_;
    }

    public void tileCreated(TileCreationEvent e) {
	int x = e.tileX * viewer.renderedImage.tileWidth;
	int y = e.tileY * viewer.renderedImage.tileHeight;
	int w = viewer.renderedImage.tileWidth;
	int h = viewer.renderedImage.tileHeight;

	if (viewer.scale != null) {
	    // Example: tileX 2, tile width 256 and scale 0.5 give x 256 and width 128; the casts
	    // truncate fractions.
	    x = (int) (x * viewer.scale);
	    y = (int) (y * viewer.scale);
	    w = (int) (w * viewer.scale);
	    h = (int) (h * viewer.scale);
	}

	Rectangle r = new Rectangle(x, y, w, h);
	javax.swing.SwingUtilities.invokeLater(new EmptyTask(this, r));
    }
}
