/*
 * Repaints the whole viewer on every image progress event it receives.
 */
package com.cytania.reader;

class RepaintListener extends ProgressListener {
    final TViewer viewer;

    RepaintListener(TViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void imageProgress(ProgressEvent event) {
        viewer.repaint();
    }
}
