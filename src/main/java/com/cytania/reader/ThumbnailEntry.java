/*
 * Holds one thumbnail's name, grid index, time and size for a TViewer; setting the image repaints
 * the viewer, and the image is read back only through the static getImage.
 */
package com.cytania.reader;

import java.awt.Image;

class ThumbnailEntry {
    public final String name;
    private Image image;
    public final int index;
    public final long time;
    int width, height;
    final TViewer viewer;

    public ThumbnailEntry(TViewer viewer, String name, int index, long time) {
        this.viewer = viewer;
        this.name = name;
        this.index = index;
        this.time = time;
    }

    void setImage(Image image) {
        this.image = image;
        viewer.repaint();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    static Image getImage(ThumbnailEntry entry) {
        return entry.image;
    }
}
