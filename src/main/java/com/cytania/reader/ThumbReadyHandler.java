/*
 * Adds a finished thumbnail to the viewer's item list when its event belongs to the directory the
 * viewer is showing, then revalidates the viewer.
 */
package com.cytania.reader;

class ThumbReadyHandler extends Thumbnailer.ThumbReadyEventListener {

    final TViewer viewer;

    ThumbReadyHandler(TViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void thumbReady(Thumbnailer.ThumbReadyEvent e) {
        String name = viewer.directory.getName();
        // Only directory names are compared, so events for a directory with a different name are
        // dropped.
        if (e.dir.getName().equals(name)) {
            ThumbnailEntry entry = new ThumbnailEntry(viewer, e.getName(), e.index, e.getTime());
            entry.width = e.width;
            entry.height = e.height;
            viewer.items.add(entry);
            entry.setImage(e.image);
            viewer.revalidate();
        }
    }
}
