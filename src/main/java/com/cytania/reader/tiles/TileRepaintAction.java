/*
 * Repaints the area of one tile when an event carrying its number arrives, but only if that tile
 * lies in the viewer's visible tile range.
 */
package com.cytania.reader.tiles;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TileRepaintAction implements ActionListener {
    private final JaiViewer viewer;

    TileRepaintAction(JaiViewer viewer_) {
	viewer = viewer_;
    }

    public void actionPerformed(ActionEvent ev) {
	Integer tileNo = (Integer) ev.getSource();
	// Tile numbers run row by row: with 10 tiles per row, number 23 is column 3, row 2.
	int tileX = tileNo.intValue() % viewer.tiledImage.getNumXTiles();
	int tileY = tileNo.intValue() / viewer.tiledImage.getNumXTiles();

	Rectangle s = JaiViewer.computeTileRange(viewer.tiledImage.image, viewer.getVisibleRect());
	if (!s.contains(tileX, tileY)) return;

	int tileWidth = viewer.tiledImage.getTileWidth();
	int tileHeight = viewer.tiledImage.getTileHeight();
	int x = tileX * tileWidth;
	int y = tileY * tileHeight;
	viewer.repaint(x, y, tileWidth, tileHeight);
    }
}
