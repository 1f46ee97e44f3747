package com.cytania.reader.tiles;

import java.awt.Rectangle;

class ViewerTileListener implements TileCreationListener {
    private final IRIViewer viewer;

    private ViewerTileListener(IRIViewer viewer_) {
	viewer = viewer_;
    }

    public void tileCreated(TileCreationEvent e) {
	int x = e.tileX * viewer.image.tileWidth;
	int y = e.tileY * viewer.image.tileHeight;
	int w = viewer.image.tileWidth;
	int h = viewer.image.tileHeight;

	if (viewer.scale != null) {
	    x = (int) (x * viewer.scale);
	    y = (int) (y * viewer.scale);
	    w = (int) (w * viewer.scale);
	    h = (int) (h * viewer.scale);
	}

	Rectangle r = new Rectangle(x, y, w, h);
	javax.swing.SwingUtilities.invokeLater(new EmptyTask(this));
    }
}
