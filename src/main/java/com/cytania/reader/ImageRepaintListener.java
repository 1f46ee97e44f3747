/*
 * Repaints the viewer's image panel on each image progress event, skipping the repaint while the
 * panel is null.
 */
package com.cytania.reader;

class ImageRepaintListener extends ProgressListener {
    final TViewer viewer;

    ImageRepaintListener(TViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void imageProgress(ProgressEvent event) {
        if (viewer.imagePanel != null) {
            viewer.imagePanel.repaint();
        }
    }
}
